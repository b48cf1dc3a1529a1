/*
 * Counts suggestion results for a set of geozones. count maps foreign ids to geozone ids through a
 * SQL resource, then countByIds runs every stored suggestion request SQL with those ids and sums
 * the results. The stored requests come from the repository that SuggestionRequestUpdater
 * rewrites.
 */
package com.syrivel.suggestion.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

public class SuggestionCounter {

    private final Context context;

    private static final String FOREIGN_IDS_TOKEN = ":foreignids";

    private static final String NEAR_TOKEN = ":near";

    public SuggestionCounter(Context context) {
        this.context = context;
    }

    /**
     * Any exception discards the partial sum and yields 0. For example, requests returning 3 and 5
     * give 8, but if the second throws the result is 0. No stored requests also gives 0.
     */
    public long countByIds(String[] ids) {
        try {
            String[] suggestionRequestIds = findAllSuggestionRequest();
            long result = 0;

            for (String sql : suggestionRequestIds) {
                result += SQLiteQueryFactory.buildShowDataQuery(context, sql)
                            .addStringArrayParam(NEAR_TOKEN, ids)
                            .execForLong();
            }

            return result;
        }
        catch(Exception e) {
            return 0;
        }
    }

    public long count(String[] ids) {
        return countByIds(retrieveAllGeoZoneIds(ids));
    }

    private String[] retrieveAllGeoZoneIds(String[] foreignIds) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_geozone_ids_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds)
                .list(SuggestionCounter::getIds)
                .toArray(new String[0]);
    }

    private static String getIds(Cursor c) {
        return c.getString(c.getColumnIndex("id"));
    }

    private String[] findAllSuggestionRequest() {
        return new SuggestionRequestRepositoryFactory()
                .newRepository(context).findAll();
    }
}
