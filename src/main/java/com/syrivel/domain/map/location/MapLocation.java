package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * Location chosen through the location selection screen: the booth, its geozone and the exhibitor
 * found there.
 */
public class MapLocation implements IMapLocation {

    public static final String BOOTH_FOREIGN_ID_KEY = "MAP_LOCATION_BOOTH_FOREIGN_ID";
    public static final String GEOZONE_ID_KEY = "MAP_LOCATION_GEOZONE_ID";
    public static final String EXHIBITOR_FOREIGN_ID_KEY = "MAP_LOCATION_EXHIBITOR_FOREIGN_ID";

    private final String boothForeignId;
    private final String geozoneId;
    private final String exhibitorForeignId;

    private MapLocation(String boothForeignId, String geozoneId, String exhibitorForeignId) {
        this.boothForeignId = boothForeignId;
        this.geozoneId = geozoneId;
        this.exhibitorForeignId = exhibitorForeignId;
    }

    public static MapLocation build(String boothForeignId, String geozoneId, String exhibitorForeignId) {
        return new MapLocation(boothForeignId, geozoneId, exhibitorForeignId);
    }

    /**
     * Writes the three ids under fixed keys; a later store overwrites the previous location.
     */
    @Override
    public void storeIn(IBundle bundle) {
        bundle.putString(BOOTH_FOREIGN_ID_KEY, boothForeignId);
        bundle.putString(GEOZONE_ID_KEY, geozoneId);
        bundle.putString(EXHIBITOR_FOREIGN_ID_KEY, exhibitorForeignId);
    }
}
