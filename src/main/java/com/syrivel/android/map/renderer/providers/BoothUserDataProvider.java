/*
 * Loads, for one floor plan, the booths the user has marked favorite or visited, and keeps them in
 * a map keyed by the plan's FloorElement. loadFromDatabase empties the map and then refills it. It
 * runs an SQL query taken from a string resource, turns each row into a BoothUserData, and keeps a
 * row only if the booth exists on the plan and at least one flag is set. getUserData hands out
 * that same map instance, so a caller holding it sees each reload as it happens.
 */
package com.syrivel.android.map.renderer.providers;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class BoothUserDataProvider {

    private final Context context;

    /**
     * One entry per FloorElement; the map object is never replaced, only cleared and refilled by
     * loadFromDatabase.
     */
    private final ConcurrentHashMap<FloorElement, BoothUserData> userData;

    public BoothUserDataProvider(Context context) {
        this.userData = new ConcurrentHashMap<>();
        this.context = context;
    }

    public void loadFromDatabase(FloorPlan floorPlan) {
        // Cleared before querying, so if the query fails the map stays empty rather than keeping
        // the previous floor's entries.
        this.userData.clear();
        Cursor cursor = null;
        try {
            // The floor ID is substituted textually for the ":foreignid" placeholder in the
            // resource query.
            final String query = context.getResources().getString(R.string.sql_req_booth_shortlisted_visited).replace(":foreignid", floorPlan.getFloorId());
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query);
            if(cursor.moveToFirst()) {
                do {
                    final BoothUserData boothUserData = new BoothUserData(cursor);

                    final FloorElement floorElement = floorPlan.getBoothById(boothUserData.boothId);
                    // Rows whose booth ID is not on this plan, or with neither flag set, are
                    // skipped.
                    if(floorElement != null && (boothUserData.favorite || boothUserData.visited)) {

                        // Several rows can name the same booth, so their flags are OR-ed: a
                        // visited-only row followed by a favorite-only row leaves one entry with
                        // both true.
                        final BoothUserData existingUserData = userData.get(floorElement);
                        if(existingUserData != null)
                        {
                            boothUserData.favorite = boothUserData.favorite || existingUserData.favorite;
                            boothUserData.visited = boothUserData.visited || existingUserData.visited;
                        }
                        userData.put(floorElement, boothUserData);
                    }
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Any failure is logged and swallowed, so the map keeps whatever rows were added
            // before it.
            Timber.e(e);
        }
        finally {
            // Runs on every path; cursor is still null if building it threw.
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    public ConcurrentHashMap<FloorElement, BoothUserData> getUserData() {
        return this.userData;
    }

    public boolean isFavorite(BoothUserData boothUserData) {
        return boothUserData.favorite;
    }

    public boolean isVisited(BoothUserData boothUserData) {
        return boothUserData.visited;
    }

    public boolean isFavoriteAndVisited(BoothUserData boothUserData) {
        return boothUserData.favorite && boothUserData.visited;
    }

    public enum ViewMode {
        MAP_ONLY,
        FAVORITE,
        VISITED,
        BOTH
    }
}
