package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the user-data upload of a sync: a JSON array with one object per user_data row, keyed by
 * column name. The local columns id and synced are left out; deleted rows are included so that the
 * server learns of the deletion.
 */
public class DataToJsonSerializer {

    private static final String LOCAL_ID_COLUMN = "id";
    private static final String LOCAL_SYNCED_COLUMN = "synced";

    /**
     * @return every row of the user
     */
    public static String buildFullSync(Context context) {
        return serialize(context, R.string.sql_userdata_select_all);
    }

    /**
     * @return the rows changed since they were last synchronized
     */
    public static String buildPartialSync(Context context) {
        return serialize(context, R.string.sql_userdata_select_unsynced);
    }

    private static String serialize(Context context, int requestId) {
        JSONArray rows = new JSONArray();
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, context.getString(requestId));
        try {
            while (cursor.moveToNext()) {
                rows.put(toJson(cursor));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Unable to serialize user data", e);
        } finally {
            cursor.close();
        }
        return rows.toString();
    }

    private static JSONObject toJson(Cursor cursor) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (LOCAL_ID_COLUMN.equals(column) || LOCAL_SYNCED_COLUMN.equals(column)) {
                continue;
            }
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    row.put(column, JSONObject.NULL);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.put(column, cursor.getDouble(i));
                    break;
                default:
                    row.put(column, cursor.getString(i));
                    break;
            }
        }
        return row;
    }
}
