package com.syrivel.domain.map.utils;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns booth and geozone ids into map positions, and map positions back into booth ids, through
 * the lattice points of their floorplan.
 */
public interface PositionResolver {

    MapPosition newPositionFromBooth(String boothForeignID);

    MapPosition newPositionFromGeozone(String geozoneID);

    MapPosition newPositionFromGeozone(String geozoneID, String positionName);

    float distanceFromClosestLatticePoint(MapPosition mapPosition);

    String boothForeignIDFromLocation(MapPosition location);
}
