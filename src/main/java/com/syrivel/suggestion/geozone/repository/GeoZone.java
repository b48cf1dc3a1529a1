package com.syrivel.suggestion.geozone.repository;

/**
 * A point-like zone of a floorplan (e.g. a booth), in database map coordinates.
 */
public interface GeoZone {

    float getX();

    float getY();

    String getForeignId();
}
