package com.syrivel.atouch.domain.geolocalization;

/**
 * Constants shared by the geolocation code.
 */
public class GeolocationConstants {

    private GeolocationConstants() {
    }

    /**
     * How the stored user position was obtained. The ordinal is what gets stored, so new constants
     * go at the end.
     */
    public enum PositionType {
        NONE,
        /**
         * Chosen by the user ("I am here").
         */
        I_AM_HERE,
        /**
         * Last fix before the geolocation was lost.
         */
        LAST_KNOWN,
        /**
         * Live fix from the geolocation service.
         */
        GEOLOCATED;

        /**
         * An ordinal outside the known range gives NONE.
         */
        public static PositionType fromInt(int ordinal) {
            PositionType[] types = values();
            if (ordinal < 0 || ordinal >= types.length) {
                return NONE;
            }
            return types[ordinal];
        }
    }
}
