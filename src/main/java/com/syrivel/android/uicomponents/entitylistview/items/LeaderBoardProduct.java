package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Product row of a leaderboard: its rank, the campaign it ranks in, its exhibitor's booth and the
 * smart action a tap runs, besides the product columns.
 */
public class LeaderBoardProduct extends Product {

    public final String smartAction;
    public final String rank;
    public final String campaign;
    public final String booth;

    public LeaderBoardProduct(Cursor cursor) {
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        rank = SQLiteQueryUtils.getStringFromFieldName(cursor, "rank");
        campaign = SQLiteQueryUtils.getStringFromFieldName(cursor, "campaign");
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
    }
}
