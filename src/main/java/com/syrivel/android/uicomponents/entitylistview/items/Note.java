/*
 * Note row entity built from one database cursor row. The subject column becomes the shared name,
 * and subtitle, content, update time, target id and target type are read into final fields by
 * column name.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class Note extends AbstractEntity {
    public final String subtitle;
    public final String content;
    public final Date update_time;
    public final String targetId;
    public final TargetType targetType;

    public Note(Cursor cursor) {
        super(cursor);
        this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "subject");
        this.subtitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");

        this.content = SQLiteQueryUtils.getStringFromFieldName(cursor, "content");
        this.update_time = SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "update_time");
        this.targetId = SQLiteQueryUtils.getStringFromFieldName(cursor, "target_id");
        // The stored text becomes a TargetType through fromString; what unknown or empty text
        // yields is decided by that method.
        this.targetType = TargetType.fromString(SQLiteQueryUtils.getStringFromFieldName(cursor, "target_type"));
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NOTE;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    /**
     * Always false, so the shortlistable check in ExhibitorViewAdapter's binding never applies to
     * a note.
     */
    @Override
    public boolean isShortlistable() {
        return false;
    }
}
