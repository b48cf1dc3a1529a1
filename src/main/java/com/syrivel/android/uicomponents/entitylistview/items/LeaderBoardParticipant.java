/*
 * Reads one leaderboard participant from a cursor row. The base class reads the shared columns,
 * then this class reads smartAction, rank, points and path by column name, keeping rank and points
 * as text. It reports LEADER_BOARD_PARTICIPANT, cannot be shortlisted and always uses icon index
 * 0.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Participant row of a leaderboard: rank, points, photo path and the smart action a tap runs.
 */
public class LeaderBoardParticipant extends AbstractEntity {

    public final String smartAction;
    public final String rank;
    public final String points;
    private final String path;

    public LeaderBoardParticipant(Cursor cursor) {
        // The cursor must already be on the row to read. The base columns are read first, then the
        // leaderboard columns from the same row.
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        rank = SQLiteQueryUtils.getStringFromFieldName(cursor, "rank");
        points = SQLiteQueryUtils.getStringFromFieldName(cursor, "points");
        path = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
    }

    public String getPath() {
        return path;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.LEADER_BOARD_PARTICIPANT;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }
}
