package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Static lookups of exhibitor deals in the show database, keyed by id.
 */
public class DealDataProvider {

    private DealDataProvider() {
    }

    /**
     * @return the deal's name, or "" when no row matches
     */
    public static String getName(Context context, int id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_deal_name)
                .addParam(":id", id)
                .execForString();
    }
}
