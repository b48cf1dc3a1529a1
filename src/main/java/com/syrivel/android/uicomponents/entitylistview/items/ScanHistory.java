package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class ScanHistory extends AbstractEntity {

    public final String subtitle;

    public ScanHistory(Cursor cursor) {
        super(cursor);
        // Assigned after super(cursor), so the title column replaces whatever the base constructor
        // put in name.
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        subtitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SCAN_HISTORY;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }
}
