/*
 * Reads one scanned participant from a cursor row. The base class reads the shared columns, then
 * this class reads smartAction, points and path by column name, keeping points as text. It reports
 * SCAN_PARTICIPANT, cannot be shortlisted and always uses icon index 0.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Participant row of the user's scans: points, photo path and the smart action a tap runs.
 */
public class ScanParticipant extends AbstractEntity {

    public final String smartAction;
    public final String points;
    private final String path;

    public ScanParticipant(Cursor cursor) {
        // The cursor must already be on the row to read, and the base class reads its columns
        // before these are read from the same row.
        super(cursor);
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        points = SQLiteQueryUtils.getStringFromFieldName(cursor, "points");
        path = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
    }

    public String getPath() {
        return path;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SCAN_PARTICIPANT;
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
