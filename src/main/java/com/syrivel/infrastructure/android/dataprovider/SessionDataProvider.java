/*
 * Static reads of session data from the show database: a full Session by id, a session's name, and
 * session counts for one day or for the whole show. Each method builds a query with
 * SQLiteQueryFactory, binds its parameters, and maps the result either with a cursor template or
 * with a scalar exec call.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.ParseException;
import java.util.Date;

public class SessionDataProvider {

    public static Session getSessionByID (Context context, Integer sessionID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_session)
                .addParam(":id", sessionID)
                .applyTemplate(cursor -> {
                    // applyTemplate has already moved to the first row, so this check passes
                    // whenever a row exists; with no row the null default comes back instead.
                    if (cursor.moveToFirst()) {
                        return new Session(
                                cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("description")),
                                cursor.getString(cursor.getColumnIndex("geozone")),
                                extractStartTime(cursor, "starttime"),
                                extractStartTime(cursor, "endtime"),
                                cursor.getInt(cursor.getColumnIndex("registration_required")) == 1);
                    }
                    return null;
                }, null);
    }

    /**
     * The result passes straight from execForString, with no default value supplied.
     */
    public static String getSessionName (Context context, Integer sessionID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_session_name)
                .addParam(":id", sessionID)
                .execForString();
    }


    /**
     * Unparseable or null text yields the current time, because parseDateTime falls back to new
     * Date(); null is returned only when reading the column itself throws. Used for both the start
     * and the end columns.
     */
    private static Date extractStartTime(Cursor cursor, String startTimeFieldName) throws ParseException {
        try {
            return SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(startTimeFieldName)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the amount of session happening for a given day.
     */
    public static long getSessionCountForDay(Context context, final Date date) {
        // The date is bound through addDateParam, so it reaches the SQL as a double-quoted string
        // in the SQL date format.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_count_session_for_a_day)
                .addDateParam(":date", date).execForLong();
    }

    /**
     * @return the amount of session for a show.
     */
    public static long getSessionCountForShow(Context context) {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_count_session_for_show)
                .execForLong();
    }
}
