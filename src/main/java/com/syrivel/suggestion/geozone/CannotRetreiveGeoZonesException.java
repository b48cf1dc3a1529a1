package com.syrivel.suggestion.geozone;

/**
 * Unchecked wrapper for a failure to read a floorplan's geozones (e.g. a missing lattice point file).
 */
public class CannotRetreiveGeoZonesException extends RuntimeException {

    public CannotRetreiveGeoZonesException(Throwable cause) {
        super(cause);
    }
}
