/*
 * Loads full-page ads from the local SQLite database by promo slot code, category id or exhibitor
 * id. Each finder binds one string parameter into a query stored as a string resource. Its
 * callback walks the cursor into a list through a shared row mapper. The context given at
 * construction is kept for every query.
 */
package com.syrivel.android.fullpagead.repository;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class FullPageAdDao {

    private Context context;

    public FullPageAdDao(Context context) {
        this.context = context;
    }

    /**
     * Every column is looked up by name, so all three queries must return these six columns under
     * these names; ids are read with getInt although the finders receive them as strings.
     */
    private FullPageAd castResultToFullPageAd(Cursor cursor) {
        FullPageAd fpa = new FullPageAd();
        fpa.setPromoSlotId(cursor.getInt(cursor.getColumnIndex("promo_slot_id")));
        fpa.setExhibitorId(cursor.getInt(cursor.getColumnIndex("exhibitor_id")));
        fpa.setPurchasedPromoID(cursor.getInt(cursor.getColumnIndex("purchased_promo_id")));
        fpa.setDisplayWeight(cursor.getInt(cursor.getColumnIndex("display_weight")));
        fpa.setSmartAction(cursor.getString(cursor.getColumnIndex("smart_action")));
        fpa.setCloseDelay(cursor.getInt(cursor.getColumnIndex("close_delay")));
        return fpa;
    }

    public List<FullPageAd> findFullPageAdsFromCode(String code) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_all_fullpageads_for_code)
                .addStringParam(":code", code)
                .applyTemplate(cursor -> {
                            List<FullPageAd> fullPageAds = new ArrayList<>();
                            // The do-while maps the current row before calling moveToNext, so this
                            // callback expects the cursor to sit on the first row already, unlike
                            // the resolver's callback, which calls moveToFirst itself.
                            do {
                                fullPageAds.add(castResultToFullPageAd(cursor));
                            }
                            while (cursor.moveToNext());

                            // The callback closes the cursor itself once every row has been copied
                            // into an ad object.
                            cursor.close();
                            return fullPageAds;
                        }
                        , new ArrayList<>());
    }

    public List<FullPageAd> findFullPageAdsFromCategory(String categoryId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_all_fullpageads_for_category)
                .addStringParam(":categoryId", categoryId)
                .applyTemplate(cursor -> {
                            List<FullPageAd> fullPageAds = new ArrayList<>();
                            do {
                                fullPageAds.add(castResultToFullPageAd(cursor));
                            }
                            while (cursor.moveToNext());

                            cursor.close();
                            return fullPageAds;
                        }
                        , new ArrayList<>());
    }

    public List<FullPageAd> findFullPageAdsFromExhibitor(String exhibitorId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_fullpagead_from_exhibitor)
                .addStringParam(":exhibitorId", exhibitorId)
                .applyTemplate(cursor -> {
                            List<FullPageAd> fullPageAds = new ArrayList<>();
                            do
                                fullPageAds.add(castResultToFullPageAd(cursor));
                            while (cursor.moveToNext());

                            cursor.close();
                            return fullPageAds;
                        }
                        , new ArrayList<>());
    }

}
