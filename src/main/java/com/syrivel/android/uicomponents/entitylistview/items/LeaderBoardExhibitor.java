package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Exhibitor row of a leaderboard: its rank, the campaign it ranks in and the smart action a tap
 * runs, besides the exhibitor columns.
 */
public class LeaderBoardExhibitor extends Exhibitor {

    public final String smartAction;
    public final String rank;
    public final String campaign;

    public LeaderBoardExhibitor(Cursor cursor) {
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        rank = SQLiteQueryUtils.getStringFromFieldName(cursor, "rank");
        campaign = SQLiteQueryUtils.getStringFromFieldName(cursor, "campaign");
    }
}
