package com.syrivel.infrastructure.android.activity;

/**
 * Closed interval of ints, used to pick a splash screen by weight.
 */
class Range {
    private final int start;
    private final int end;

    Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    boolean contains(int value) {
        return value >= start && value <= end;
    }
}
