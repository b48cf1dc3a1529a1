package com.syrivel.suggestion.geozone.repository;

import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;

/**
 * An immutable set of geozones of one floorplan.
 */
public interface GeoZoneCollection {

    /**
     * Returns a new collection holding only the zones the filter accepts, in the same order.
     */
    GeoZoneCollection filter(GeoZoneFilter filter);

    String[] getForeignIds();
}
