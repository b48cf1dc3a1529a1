package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Product row of the user's scans: when it was scanned, in which campaign, and the smart action a
 * tap runs, besides the product columns.
 */
public class ScanProduct extends Product {

    public final String smartAction;
    public final String campaign;
    public final String scanTime;

    public ScanProduct(Cursor cursor) {
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        campaign = SQLiteQueryUtils.getStringFromFieldName(cursor, "campaign");
        scanTime = SQLiteQueryUtils.getStringFromFieldName(cursor, "scanTime");
    }
}
