/*
 * Reads booths from the local database through resource SQL queries, serving the map layer's booth
 * interface. Each query maps rows to Booth from the columns id, number, foreignid and floorplan.
 * The lookups by foreign ID and by ID return the first matching row or null, and the favorites
 * query returns every row.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class BoothDataProvider implements IBoothDataProvider {

    /**
     * Context used to load each query resource.
     */
    private final Context context;

    public BoothDataProvider(final Context context) {
        this.context = context;
    }

    /**
     * Only the first row is read if several share the foreign ID; no row gives null.
     */
    @Override
    public Booth getBoothByForeignID(final String foreignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth)
                .addStringParam(":foreignid", foreignID)
                .applyTemplate(cursor -> {
                    if (cursor.moveToFirst()) {
                        return new Booth(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("number")),
                                cursor.getString(cursor.getColumnIndex("foreignid")),
                                cursor.getString(cursor.getColumnIndex("floorplan")));
                    } else {
                        return null;
                    }
                },
                null
        );
    }

    /**
     * Same mapping as getBoothByForeignID but keyed by the ":id" parameter, so callers must also
     * handle null.
     */
    @Override
    public Booth getBoothByID(final String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_id)
                .addStringParam(":id", id)
                .applyTemplate(cursor -> {
                    if (cursor.moveToFirst()) {
                        return new Booth(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("number")),
                                cursor.getString(cursor.getColumnIndex("foreignid")),
                                cursor.getString(cursor.getColumnIndex("floorplan")));
                    } else {
                        return null;
                    }
                },
                null
            );
    }

    /**
     * If moveToFirst fails there are no favorites and an empty list is returned; otherwise each
     * row becomes a Booth in cursor order.
     */
    @Override
    public Iterable<Booth> getAllFavoriteBooth() {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_favorite_booths)
                .applyTemplate(cursor -> {
                    List<Booth> favoriteBooth = new ArrayList<>();
                    if (!cursor.moveToFirst()) {
                        return favoriteBooth;
                    }

                    do {
                        Booth b = new Booth(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("number")),
                                cursor.getString(cursor.getColumnIndex("foreignid")),
                                cursor.getString(cursor.getColumnIndex("floorplan")));
                        favoriteBooth.add(b);

                    } while (cursor.moveToNext());

                    return favoriteBooth;

                },
                new ArrayList<>()
            );
    }
}
