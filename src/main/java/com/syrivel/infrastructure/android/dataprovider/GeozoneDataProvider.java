/*
 * Loads one geozone by foreign ID through a resource SQL query and maps the row to a Geozone.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class GeozoneDataProvider {

    /**
     * Column holding the geozone's object type, passed as the last Geozone constructor argument.
     */
    private static final String GEOZONE_TYPE = "objecttype";

    public static Geozone getGeozoneByForeignID(Context context, String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_geozone)
                .addStringParam(":foreignid", id)
                .applyTemplate(cursor -> {
                    // Reads the row where the cursor stands, without moving it, so only one row is
                    // mapped even if several match.
                    Geozone result = new Geozone(cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("foreignid")),
                            cursor.getString(cursor.getColumnIndex("floorplan")),
                            cursor.getString(cursor.getColumnIndex(GEOZONE_TYPE)));

                    return result;
                },
                null
            );
    }


}
