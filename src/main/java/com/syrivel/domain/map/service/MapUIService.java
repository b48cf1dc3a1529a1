package com.syrivel.domain.map.service;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;

/**
 * Data services of the map screen. Callers reach it through a proxy, so it stays an interface.
 */
public interface MapUIService {

    MapDataProviderFactory getProviderFactory();

    /**
     * Position of the geozone (booth, room...) with this foreign id.
     */
    MapPosition resolveGeozonePosition(String geozoneID);

    /**
     * Same as resolveGeozonePosition(String), with positionName as the position's name.
     */
    MapPosition resolveGeozonePosition(String geozoneID, String positionName);

    /**
     * Bundle key under which the floorplan to open first is stored.
     */
    String getDefaultFloorplanBundleKey();

    boolean floorplanExist(String floorplanName);
}
