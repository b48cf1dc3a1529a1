package com.syrivel.suggestion.geozone.repository;

/**
 * Reads the geozones of a floorplan.
 */
public interface GeoZoneRepository {

    GeoZoneCollection findAll(String floorplanForeignId);

    /**
     * Zones of the floorplan lying within range of (x, y), in database map coordinates.
     */
    GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanForeignId);
}
