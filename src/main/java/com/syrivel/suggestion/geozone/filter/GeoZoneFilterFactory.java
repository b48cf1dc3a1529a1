package com.syrivel.suggestion.geozone.filter;

/**
 * Builds geozone filters.
 */
public class GeoZoneFilterFactory {

    /**
     * Accepts the zones whose point lies within range (inclusive) of (x, y), all in database map
     * coordinates.
     */
    public GeoZoneFilter newBoothInAreaFilter(long range, float x, float y) {
        final double squaredRange = (double) range * range;
        return geoZone -> {
            double dx = geoZone.getX() - x;
            double dy = geoZone.getY() - y;
            return dx * dx + dy * dy <= squaredRange;
        };
    }
}
