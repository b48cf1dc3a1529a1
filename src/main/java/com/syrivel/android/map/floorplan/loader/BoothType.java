/*
 * Maps booth kinds to integer codes and back. fromByte turns 0, 1 and 2 into their own constants
 * and every other value, including 3 and negatives, into CUSTOM.
 */
package com.syrivel.android.map.floorplan.loader;

public enum BoothType {
    NORMAL_BOOTH(0),
    EMPTY_BOOTH(1),
    FEATURED_BOOTH(2),
    CUSTOM(3);

    private final int byteValue;

    private BoothType(int byteValue) {
        this.byteValue = byteValue;
    }

    public int toByte() {
        return this.byteValue;
    }

    public static BoothType fromByte(int b) {
        switch (b) {
            case 0:
                return NORMAL_BOOTH;

            case 1:
                return EMPTY_BOOTH;

            case 2:
                return FEATURED_BOOTH;

            default:
                return CUSTOM;
        }
    }

}
