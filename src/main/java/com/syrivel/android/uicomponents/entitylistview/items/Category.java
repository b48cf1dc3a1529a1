/*
 * Category row with data type NONE, never shortlistable and icon index 0. It keeps its own id
 * field, read from the same id column as the base one, and returns it from getId. equals accepts
 * the same instance or any Category with an equal id.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Category extends AbstractEntity {

    /**
     * Shadows the base id field; the navigation intent reads the base field, and both hold the
     * same column value.
     */
    protected String id;

    public Category(Cursor cursor) {
        super(cursor);
        this.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NONE;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Category objects read from different cursors but with id "7" compare equal.
        return super.equals(obj) || (obj instanceof Category && ((Category) obj).getId().equals(id));
    }

    @Override
    public int getIconIndex() {
        return 0;
    }
}
