/*
 * Looks up exhibitors in the local database through resource SQL queries. The instance methods
 * serve the map layer's exhibitor interface by passing the stored context to static helpers, which
 * other code can also call directly. Rows become Exhibitor objects from the columns id, name,
 * booth and exhibitHall. The single lookups return the first row or null, and the booth query
 * returns a list.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorDataProvider implements ExhibitorProvider {

    private final Context context;

    public ExhibitorDataProvider(final Context context) {
        this.context = context;
    }

    @Override
    public List<Exhibitor> getExhibitorsInBoothID(final String foreignID) {
        // The argument is a booth's foreign ID, not an exhibitor's.
        return getExhibitorFromBoothID(context, foreignID);
    }

    @Override
    public Exhibitor getExhibitorByForeignID(final String foreignID) {
        return getExhibitorByForeignId(context, foreignID);
    }

    @Override
    public Exhibitor findExhibitorByID(final String id) {
        return getExhibitorByID(context, id);
    }

    /**
     * Binds the ID as a string parameter and returns the first matching row, or null when none
     * matches.
     */
    public static Exhibitor getExhibitorByID(final Context c, final String exhibitorID) {
        return SQLiteQueryFactory.buildShowDataQuery(c, R.string.sql_req_select_exhibitor_booth)
                .addStringParam(":id", exhibitorID)
                .applyTemplate(cursor -> {
                    if (cursor.moveToFirst()) {
                        return new Exhibitor(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("booth")),
                                cursor.getString(cursor.getColumnIndex("exhibitHall")));
                    } else {
                        return null;
                    }
                },
                null
        );
    }

    /**
     * Same mapping, keyed by the exhibitor's foreign ID under ":foreignId".
     */
    public static Exhibitor getExhibitorByForeignId(final Context c, final String exhibitorForeignId) {
        return SQLiteQueryFactory.buildShowDataQuery(c, R.string.sql_req_select_exhibitor_booth_from_exhibitor_foreign_id)
                .addStringParam(":foreignId", exhibitorForeignId)
                .applyTemplate(cursor -> {
                    if (cursor.moveToFirst()) {
                        return new Exhibitor(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("booth")),
                                cursor.getString(cursor.getColumnIndex("exhibitHall")));
                    } else {
                        return null;
                    }
                },
                null
            );
    }


    /**
     * Converts the ID to text and reuses the string lookup, so the ID must be non-null or toString
     * throws NullPointerException.
     */
    public static Exhibitor getExhibitorByID(final Context c, final Integer exhibitorID) {
        return getExhibitorByID(c, exhibitorID.toString());
    }

    /**
     * Unlike the lookups above, binds the Integer through addParam and returns the query's single
     * string result.
     */
    public static String getExhibitorName(final Context c, final Integer id) {
        return SQLiteQueryFactory.buildShowDataQuery(c, R.string.sql_req_exhibitor_name)
                .addParam(":id", id)
                .execForString();
    }

    /**
     * Returns every exhibitor whose booth matches the foreign ID, or an empty list when
     * moveToFirst finds no row.
     */
    public static List<Exhibitor> getExhibitorFromBoothID(final Context c, final String boothIForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(c, R.string.sql_req_select_exhibitor_by_booth)
                .addStringParam(":foreignid", boothIForeignID)
                .applyTemplate(cursor -> {
                    List<Exhibitor> result = new ArrayList<>();
                    if (!cursor.moveToFirst()) {
                        return result;
                    }
                    do {
                        Exhibitor e = new Exhibitor(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("booth")),
                                cursor.getString(cursor.getColumnIndex("exhibitHall")));
                        // The booth foreign ID is copied from the argument onto each exhibitor,
                        // since the row mapping does not read it.
                        e.setBoothForeignID(boothIForeignID);
                        result.add(e);
                    } while (cursor.moveToNext());

                    return result;
                },
                new ArrayList<>()
        );
    }
}
