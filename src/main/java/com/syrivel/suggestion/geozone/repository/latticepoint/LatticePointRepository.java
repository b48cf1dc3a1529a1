/*
 * Loads a floorplan's geo zones. A compiled lattice point file on disk supplies the zone foreign
 * ids, and the coordinates for those ids are then read from the database. LatticePointReader
 * receives the arrays pushed out by the deserializer and keeps only x, y and booth ids. Area
 * lookups load every zone and then narrow them with a booth-in-area filter. A file that cannot be
 * read becomes CannotRetreiveGeoZonesException.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.suggestion.geozone.CannotRetreiveGeoZonesException;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import static com.syrivel.common.io.IOUtils.closeQuietly;
import static com.syrivel.common.util.StringArrayUtil.expandArray;
import static com.syrivel.common.util.file.FileUtil.concatFileName;

class LatticePointRepository implements GeoZoneRepository {

    private static final String LATTICE_POINT_FILE_PREFIX = "lp.";
    private static final String FOREIGN_IDS_TOKEN = ":foreignids";
    private static final String FILE_EXTENSION =  ".compile";

    private final Context context;
    private final String releaseRootPath;

    public LatticePointRepository(Context context, String releaseRootPath) {
        // Every lattice point file is resolved under the floorplans folder of the release root.
        this.releaseRootPath = concatFileName(releaseRootPath, "floorplans");
        this.context = context;
    }

    @Override
    public GeoZoneCollection findAll(String floorplanForeignId) {
        // The coordinates read from the file are not used here; only the foreign ids go into the
        // query, and the database supplies the coordinates.
        String[] foreignIds = deserialize(floorplanForeignId).getForeignIds();

        final float[] xCoords = new float[foreignIds.length];
        final float[] yCoords = new float[foreignIds.length];
        final String[] zoneForeignIds = new String[foreignIds.length];
        // A one-element array lets the lambda report how many rows it stored, because captured
        // locals must be effectively final. If the callback never runs, the count stays zero and
        // an empty collection is returned.
        final int[] filled = new int[1];

        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_select_geozone_coordinates_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds)
                .applyTemplate(
                        cursor -> {
                            // Expects the cursor on its first row when called. Rows fill slots in
                            // query result order, not in foreignIds order. Slots with no row are
                            // trimmed afterwards.
                            int i = 0;
                            do {
                                xCoords[i] = cursor.getFloat(cursor.getColumnIndex("x"));
                                yCoords[i] = cursor.getFloat(cursor.getColumnIndex("y"));
                                zoneForeignIds[i] = cursor.getString(cursor.getColumnIndex("foreignId"));
                                i++;
                            } while (cursor.moveToNext());
                            filled[0] = i;
                            return null;
                        },
                        null
                );

        // The arrays are trimmed to the rows actually read, so foreign ids with no matching row
        // leave no empty slots.
        return new LatticePointCollection(Arrays.copyOf(xCoords, filled[0]),
                Arrays.copyOf(yCoords, filled[0]), Arrays.copyOf(zoneForeignIds, filled[0]));
    }

    @Override
    public GeoZoneCollection findAllInArea(long areaId, float x, float y, String floorplanForeignId) {
        // The filter is built from the area id and the x, y position, and it runs over every zone
        // of the floorplan.
        return findAll(floorplanForeignId).filter(
                new GeoZoneFilterFactory().newBoothInAreaFilter(areaId, x, y)
        );
    }

    private GeoZoneCollection deserialize(String floorplanForeignId) {
        FileInputStream inputStream = null;
        try {
            LatticePointReader reader = new LatticePointReader();
            // For floorplan id "A1" the file read is "lp.A1.compile" inside the floorplans folder.
            inputStream = new FileInputStream(
                    concatFileName(releaseRootPath, LATTICE_POINT_FILE_PREFIX + floorplanForeignId + FILE_EXTENSION)
            );
            LatticesPointsDeserializer.deserialize(inputStream, reader);
            return reader.asCollection();
        } catch (IOException ex) {
            // I/O failures are wrapped in the unchecked repository exception, so callers do not
            // handle IOException.
            throw new CannotRetreiveGeoZonesException(ex);
        } finally {
            // Runs on success and on failure; inputStream is still null if opening the file threw.
            closeQuietly(inputStream);
        }
    }

    /**
     * Deserialization target that keeps the arrays it receives as they are. Connected points and
     * bias are accepted but dropped.
     */
    private static class LatticePointReader implements LatticePointSerializer {
        private float[] xCoords;
        private float[] yCoords;
        private String[] foreignIds;

        LatticePointReader() {

        }

        @Override
        public LatticePointSerializer writeX(float[] x) {
            xCoords = x;
            return this;
        }

        @Override
        public LatticePointSerializer writeY(float[] y) {
            yCoords = y;
            return this;
        }

        @Override
        public LatticePointSerializer writeBoothID(String[] boothID) {
            foreignIds = boothID;
            return this;
        }

        @Override
        public LatticePointSerializer writeConnectedPoints(short[][] connectedPoints) {
            return this;
        }

        @Override
        public LatticePointSerializer writeBias(float[] bias) {
            return this;
        }

        /**
         * Only valid after the deserializer has called writeX; the foreign ids are passed through
         * expandArray with the x count as the target length.
         */
        LatticePointCollection asCollection() {
            return new LatticePointCollection(
                    xCoords,
                    yCoords,
                    expandArray(foreignIds, xCoords.length)
            );
        }
    }
}
