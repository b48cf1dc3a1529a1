/*
 * Turns the cursor's current row into a deal entry for the entity list, with an exhibitor name, an
 * icon index and an image path, the deal data type and shortlisting enabled. The image path joins
 * the row's full-path prefix to its relative path, or stays empty when the row has no relative
 * path.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Deal extends AbstractEntity {
    private int icon_index;
    public final String exhibitorName;
    public final String imagePath;

    public Deal(Cursor cursor) {
        super(cursor);
        exhibitorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor");
        icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");

        String path = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // An empty or null relative path gives an empty string rather than a bare prefix, and the
        // view adapter reads an empty string as no image.
        if (TextUtils.isEmpty(path)) {
            this.imagePath = "";
        } else {
            this.imagePath = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + path;
        }
    }

    @Override
    public int getIconIndex() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR_DEAL;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

}
