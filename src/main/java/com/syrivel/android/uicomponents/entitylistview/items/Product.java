/*
 * Maps one database cursor row to a product entity, reading the exhibitor name, the icon index and
 * an image path built from two columns.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Product extends AbstractEntity {

    public final String exhibitorName;
    public final String imagePath;

    private int icon_index;

    public Product(Cursor cursor) {
        super(cursor);
        exhibitorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor");
        this.icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
        String relPath = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // With no relative path the image path stays empty, and ProductViewAdapter then shows its
        // placeholder; otherwise the base column is prefixed, e.g. base media/ and path p1.png
        // give media/p1.png.
        if (TextUtils.isEmpty(relPath)) {
            imagePath = "";
        } else {
            String base = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path");
            imagePath = base + relPath;
        }
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.PRODUCT;
    }

    @Override
    public int getIconIndex() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }
}
