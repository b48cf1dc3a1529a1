package com.syrivel.atouch.infrastructure.map.mapprovider;

import android.content.Context;

import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Builds the map size provider: sizes come from the compiled floorplan files of the current
 * edition.
 */
public class MapSizeFactory {

    private MapSizeFactory() {
    }

    public static MapAreaSizeProvider newProvider(Context context) {
        AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        return floorplanProvider::getFloorplanRect;
    }
}
