/*
 * Static helpers that read typed values from a Cursor by column name, and parse or format SQL date
 * strings, falling back to a fixed value instead of throwing. A missing column is detected by
 * getColumnIndex returning -1. A failed date parse gives the caller's default, the current time,
 * or the epoch date, depending on the method.
 */
package com.syrivel.infrastructure.android.db;

import android.database.Cursor;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.Constants;

import java.util.Date;

import timber.log.Timber;

public class SQLiteQueryUtils {

    private static Date getErrorDate() {
        // The epoch (time 0) marks a date that could not be read; parseDate and
        // getDateTimeFromFieldName return it.
        return new Date(0);
    }

    public static boolean getBoolean(Cursor cursor, int columnIndex) {
        // True only for the integer 1; values such as 2 or -1 give false.
        return cursor.getInt(columnIndex) == 1;
    }

    public static boolean getBoolean(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        return columnIndex != -1 ? getBoolean(cursor, columnIndex) : false;
    }

    public static String getStringFromFieldName(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        // An absent column gives an empty string; a present column's value comes straight from
        // getString.
        return columnIndex != -1 ? cursor.getString(columnIndex) : "";
    }

    public static String getString(Cursor cursor, String fieldName, String defaultValue) {
        String fieldValue = getStringFromFieldName(cursor, fieldName);
        // Replaces only null; the empty string returned for an absent column is kept and not
        // swapped for defaultValue.
        return fieldValue == null ? defaultValue : fieldValue;
    }

    public static Date parseDateTime(String fieldValue) {
        // Falls back to the current time, not to the epoch, when the text is null or cannot be
        // parsed.
        return parseDateTime(fieldValue, new Date());
    }

    public static Date parseDateTime(String fieldValue, Date defaultDate) {
        try {
            return SimpleDateFormatCache.getSQLDateFormat().parse(fieldValue);
        } catch (Exception e) {
            return defaultDate;
        }
    }

    public static Date parseDateTime(Cursor cursor, String fieldName, Date defaultDate) {
        return parseDateTime(getStringFromFieldName(cursor, fieldName), defaultDate);
    }

    public static Date parseDate(String fieldValue) {
        try {
            // Uses the edition-config date format, unlike the SQL date format used by
            // parseDateTime.
            return SimpleDateFormatCache.getEditionConfigSQLDateFormat().parse(fieldValue);
        } catch (Exception e) {
            return getErrorDate();
        }
    }

    public static String formatSQLDate(Date date) {
        return SimpleDateFormatCache.getSQLDateFormat().format(date);
    }

    public static Date getDateTimeFromFieldName(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        if (columnIndex != -1) {
            String date = Constants.EMPTY_STRING;
            try {
                date = cursor.getString(columnIndex);
                return SimpleDateFormatCache.getSQLDateFormat().parse(date);
            } catch (Exception e) {
                // Logs the raw text and falls through to the epoch date.
                Timber.e(e, "Cannot parse [%s]", date);
            }
        }
        return getErrorDate();
    }

    public static Date getDateFromFieldName(Cursor cursor, String fieldName) {
        return parseDate(getStringFromFieldName(cursor, fieldName));
    }

    public static int getInt(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        // -1 stands for both an absent column and SQL NULL, so a stored -1 cannot be told apart
        // from either.
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getInt(columnIndex) : -1;
    }

    public static Date parseEditionConfigDate(String date) {
        return parseDate(date);
    }

}
