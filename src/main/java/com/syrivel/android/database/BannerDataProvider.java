/*
 * Reads promotion rows from the local SQLite database into banner DTOs, with one query for banners
 * and one for full-page ads. Both methods run SQL held in a string resource and map each cursor
 * row the same way.
 */
package com.syrivel.android.database;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

public class BannerDataProvider {

    public List<BannerDto> findAllBanners(Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_all_promo_banner)
                .list(cursor -> {
                    BannerDto dto = new BannerDto();
                    dto.promoSlotID = cursor.getString(0);
                    dto.exhibitorId = cursor.getString(1);
                    dto.purchasedPromoID = cursor.getString(2);
                    // The first three fields are read by column position, so each query must
                    // select slot, exhibitor and purchased promo first and in that order;
                    // smart_action is looked up by name and may sit anywhere.
                    dto.smartAction = cursor.getString(cursor.getColumnIndex("smart_action"));
                    return dto;
                });
    }

    public List<BannerDto> findAllFullPageAds(Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_all_promo_full_page_ads)
                .list(cursor -> {
                    BannerDto dto = new BannerDto();
                    dto.promoSlotID = cursor.getString(0);
                    dto.exhibitorId = cursor.getString(1);
                    dto.purchasedPromoID = cursor.getString(2);
                    dto.smartAction = cursor.getString(cursor.getColumnIndex("smart_action"));
                    return dto;
                });
    }

}
