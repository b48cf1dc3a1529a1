/*
 * Predicate used to keep or drop geo zones when narrowing a collection.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

public interface GeoZoneFilter {

    /**
     * Accepts every zone, so filtering with it keeps the whole collection.
     */
    GeoZoneFilter NULL = geoZone -> true;

    boolean accept(GeoZone geoZone);

}
