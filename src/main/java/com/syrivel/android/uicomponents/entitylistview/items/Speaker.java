/*
 * Holds one speaker row read from a database cursor. The display name is built as "Last, First"
 * from the name columns and falls back to the "title" column when both are empty; job title and
 * employer are kept alongside it.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Speaker extends AbstractEntity {

    public final String jobTitle;
    public final String employerName;

    public Speaker(Cursor cursor) {
        super(cursor);
        // For example, last name "Lovelace" and first name "Ada" give "Lovelace, Ada". If only one
        // is present, that name appears alone with no comma; if both are empty the result is ""
        // and the fallback below applies.
        name = buildSpeakerNameString(SQLiteQueryUtils.getStringFromFieldName(cursor, "firstName"), SQLiteQueryUtils.getStringFromFieldName(cursor, "lastName"));
        if (TextUtils.isEmpty(name)) {
            name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        }
        jobTitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "jobTitle");
        employerName = SQLiteQueryUtils.getStringFromFieldName(cursor, "employerName");
    }

    private String buildSpeakerNameString(String firstName, String lastName) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(lastName)) {
            builder.append(lastName);
        }
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            builder.append(", ");
        }
        if (!TextUtils.isEmpty(firstName)) {
            builder.append(firstName);
        }

        return builder.toString();
    }

    @Override
    public int getIconIndex() {
        // Speakers always use icon index 0, whereas sessions read theirs from the cursor.
        return 0;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SPEAKER;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }
}
