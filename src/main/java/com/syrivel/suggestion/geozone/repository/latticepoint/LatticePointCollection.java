/*
 * Holds geo zones as three parallel arrays, with x, y and foreign id sharing an index. Filtering
 * walks the coordinate arrays, exposes each index to the filter through one reused point object,
 * records the accepted indexes, and copies those slots into a new, smaller collection. The source
 * collection is never modified.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import com.syrivel.common.util.StringUtil;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;
import com.syrivel.suggestion.geozone.repository.GeoZone;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;

import java.util.ArrayList;
import java.util.Iterator;

class LatticePointCollection implements GeoZoneCollection {
    private final float[] xCoords;
    private final float[] yCoords;
    private final String[] foreignIds;

    LatticePointCollection(float[] xCoords, float[] yCoords, String[] foreignIds) {
        this.xCoords = xCoords;
        this.yCoords = yCoords;
        this.foreignIds = foreignIds;
    }

    @Override
    public GeoZoneCollection filter(GeoZoneFilter filter) {
        return filterGeoZones(filterIndexes(filter));
    }

    @Override
    public String[] getForeignIds() {
        return foreignIds;
    }

    /**
     * Returns accepted indexes in ascending order. The loop is bounded by xCoords, so yCoords must
     * be at least that long.
     */
    private ArrayList<Integer> filterIndexes(GeoZoneFilter filter) {
        ArrayList<Integer> result = new ArrayList<>();

        // A single mutable point is refilled for every index, so a filter must read its values
        // inside accept and must not keep the reference.
        LatticePoint latticePoint = new LatticePoint();
        for (int i = 0; i < xCoords.length; i++) {
            populateLatticePoint(latticePoint, i);
            if (filter.accept(latticePoint))
                result.add(i);
        }

        return result;
    }

    /**
     * Builds compact arrays from the chosen indexes. For example, indexes [0, 3] from five zones
     * give arrays of length two holding slots 0 and 3, in that order.
     */
    private GeoZoneCollection filterGeoZones(ArrayList<Integer> indexes) {
        float[] xCoords = new float[indexes.size()];
        float[] yCoords = new float[indexes.size()];
        String[] foreignIds = new String[indexes.size()];

        Iterator<Integer> indexIterator = indexes.iterator();
        for (int i = 0; i < indexes.size(); i++) {
            Integer geoZoneIndex = indexIterator.next();
            xCoords[i] = this.xCoords[geoZoneIndex];
            yCoords[i] = this.yCoords[geoZoneIndex];
            foreignIds[i] = this.foreignIds[geoZoneIndex];
        }

        return new LatticePointCollection(xCoords, yCoords, foreignIds);
    }

    private void populateLatticePoint(LatticePoint latticePoint, int i) {
        latticePoint.x = xCoords[i];
        latticePoint.y = yCoords[i];
        // A foreignIds array shorter than the coordinates is tolerated: points past its end get
        // the empty string instead of raising an index error.
        if (i < foreignIds.length)
            latticePoint.foreignId = foreignIds[i];
        else
            latticePoint.foreignId = StringUtil.EMPTY_STRING;
    }

    /**
     * Mutable view over one array slot, filled by populateLatticePoint before each filter call.
     */
    private static class LatticePoint implements GeoZone {
        float x;
        float y;
        String foreignId;

        LatticePoint() {

        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public String getForeignId() {
            return foreignId;
        }
    }
}
