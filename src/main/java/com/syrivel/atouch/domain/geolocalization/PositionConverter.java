package com.syrivel.atouch.domain.geolocalization;

/**
 * Converts a geographic fix into a position on a floorplan.
 */
public interface PositionConverter {

    /**
     * Returns GeolocationPosition.NULL when the fix matches no floorplan.
     */
    GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracyInMeters, float bearing, Boolean hasBearing);
}
