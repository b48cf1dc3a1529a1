// Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar), which
// Robolectric does not have: one local calendar the user owns, and its events in an in-memory database.
// Only what the app's agenda export uses: calendars query, instances query, event insert and update.
package com.syrivel.android.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;

public class CalendarProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, calendar_color INTEGER,"
                + " ownerAccount TEXT, calendar_access_level INTEGER, account_type TEXT)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, eventLocation TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
        ContentValues phone = new ContentValues();
        phone.put("calendar_displayName", "Phone");
        phone.put("calendar_color", 0xFF3F51B5);
        phone.put("ownerAccount", "Phone");
        phone.put("calendar_access_level", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        phone.put("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL);
        db.insert("Calendars", null, phone);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("calendars")) {
            return db.query("Calendars", projection, selection, args, null, null, order);
        }
        // instances/when/<begin>/<end>: the events that overlap that span (no recurring events here)
        String instances = "(SELECT _id AS event_id, * FROM Events WHERE dtstart < " + Long.parseLong(path.get(3))
                + " AND dtend > " + Long.parseLong(path.get(2)) + ")";
        return db.query(instances, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, db.insert("Events", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("Events", values, "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The events the app has written, as title|location|description rows (for the start log and tests). */
    public static String events(android.content.Context context) {
        StringBuilder all = new StringBuilder();
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI.buildUpon().path("instances/when/0/" + Long.MAX_VALUE).build(),
                new String[] {"title", "eventLocation", "description"}, null, null, "_id")) {
            while (c.moveToNext()) {
                all.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('\n');
            }
        }
        return all.toString();
    }
}
