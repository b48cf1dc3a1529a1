/*
 * Fallback list entity that takes its name from the row's title column, has no data type and icon
 * index 0, and cannot be shortlisted.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Default extends AbstractEntity {

    public Default(Cursor cursor) {
        super(cursor);
        this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NONE;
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
