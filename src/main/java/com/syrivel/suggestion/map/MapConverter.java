/*
 * Compares a floorplan's dimensions from two sources, the map size provider's rectangle and the
 * width and height stored in the database, and returns one ratio per axis.
 */
package com.syrivel.suggestion.map;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class MapConverter {

    private final Context context;

    public MapConverter(Context context) {
        this.context = context;
    }

    /**
     * Each ratio is the smaller dimension divided by the larger, so for positive sizes it lies in
     * (0, 1] and does not show which source is bigger. Raw width 2000 with provider width 1000
     * gives 0.5, and raw 500 with provider 1000 also gives 0.5. If both widths are 0, the else
     * branch computes 0/0 and the ratio is NaN.
     */
    public MapConvertionRatio resolvePListToDatabaseConversionRatio(String floorplanForeignId) {
        Rect pListDimensions = resolvePListMapDimensions(floorplanForeignId);
        MapDimension rawDimensions = resolveRawMapDimensions(floorplanForeignId);

        float widthRatio;
        if (rawDimensions.width < pListDimensions.width())
            widthRatio = rawDimensions.width / (float) pListDimensions.width();
        else
            widthRatio = pListDimensions.width() / (float) rawDimensions.width;

        float heightRatio;
        if (rawDimensions.height < pListDimensions.height())
            heightRatio = rawDimensions.height / (float) pListDimensions.height();
        else
            heightRatio = pListDimensions.height() / (float) rawDimensions.height;

        return new MapConvertionRatio(
            widthRatio,
            heightRatio
        );
    }

    private Rect resolvePListMapDimensions(String floorplanForeignId) {
        return MapSizeFactory.newProvider(context).getFloorplanRect(floorplanForeignId);
    }

    private MapDimension resolveRawMapDimensions(String floorplanForeignId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_map_width_height_from_floorplan)
                .addStringParam(":floorplanForeignId", floorplanForeignId)
                .applyTemplate(
                        cursor -> {
                            // Reads the width and height columns from the cursor's current row.
                            int width = cursor.getInt(cursor.getColumnIndex("width"));
                            int height = cursor.getInt(cursor.getColumnIndex("height"));

                            return new MapDimension(width, height);
                        },
                        null
                );
    }

    /**
     * Plain width and height pair holding the database map size.
     */
    private static class MapDimension {
        final int width;
        final int height;

        private MapDimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
