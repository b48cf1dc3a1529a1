package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Exhibitor row of the user's scans: when it was scanned, in which campaign, and the smart action
 * a tap runs, besides the exhibitor columns.
 */
public class ScanExhibitor extends Exhibitor {

    public final String smartAction;
    public final String campaign;
    public final String scanTime;

    public ScanExhibitor(Cursor cursor) {
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        campaign = SQLiteQueryUtils.getStringFromFieldName(cursor, "campaign");
        scanTime = SQLiteQueryUtils.getStringFromFieldName(cursor, "scanTime");
    }
}
