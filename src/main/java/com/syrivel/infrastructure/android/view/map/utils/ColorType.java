/*
 * Gives four color categories the byte codes 0 to 3, and fromByte maps a code back to its
 * constant.
 */
package com.syrivel.infrastructure.android.view.map.utils;

public enum ColorType {
    NORMAL_BOOTH(0), EMPTY_BOOTH(1), FEATURED_BOOTH(2), CUSTOM(3);

    private Byte byteValue;

    private ColorType(int value) {
        this.byteValue = (byte) value;
    }

    public Byte toByte() {
        return byteValue;
    }

    /**
     * Any code other than 0, 1 or 2 maps to CUSTOM. A null argument throws NullPointerException
     * when the switch unboxes it.
     */
    public ColorType fromByte(Byte value) {
        switch (value) {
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
