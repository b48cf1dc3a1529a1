package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Static lookups of products in the show database, keyed by id.
 */
public class ProductDataProvider {

    private ProductDataProvider() {
    }

    /**
     * @return the product's name, or "" when no row matches
     */
    public static String getProductName(Context context, int id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_product_name)
                .addParam(":id", id)
                .execForString();
    }
}
