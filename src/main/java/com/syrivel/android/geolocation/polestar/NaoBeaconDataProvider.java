/*
 * Turns rows returned by the notification queries into beacon notifications and hands each one to
 * a callback supplied by the caller. One shared row mapper fills missing text columns with empty
 * strings and missing dates with open bounds. The instance method looks up one notification by
 * numeric id, and the static method passes every row matching a foreign id to the callback in
 * cursor order.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * Beacon data provider implementation that provides data for Nao specific beacon integration.
 *
 */
public class NaoBeaconDataProvider implements BeaconNotificationDataProvider {

    private static BeaconNotification buildBeaconNotificationFromCursor(Cursor cursor) {
        int notificationId = SQLiteQueryUtils.getInt(cursor,"id");
        String action = SQLiteQueryUtils.getString(cursor, "action", Constants.EMPTY_STRING);
        String message = SQLiteQueryUtils.getString(cursor, "message", Constants.EMPTY_STRING);
		Date startDate = SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0L));
		// Defaults of epoch zero and Long.MAX_VALUE make a row without a start or end time valid
		// from the earliest to the latest date that can be represented.
		Date endDate = SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(Long.MAX_VALUE));
        return new BeaconNotification(notificationId, -1, message, action, Constants.EMPTY_STRING , startDate, endDate );
    }


    @Override
    public void retrieveNotification(int notificationId, final NotificationFinderStrategy callback, final Context context) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_id)//
                .addParam(":id", notificationId)//
                .applyTemplate(cursor -> {
					BeaconNotification beaconNotification = buildBeaconNotificationFromCursor(cursor);
					// The cursor is not advanced here, so this lambda maps a single row.
					callback.processNotification(beaconNotification);
					return null;
				}, null);
    }

    public static void findEnabledNotificationFor(String linkedId, final NotificationFinderStrategy callback, final Context context) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_foreign_id)//
				.addStringParam(":foreign_id", linkedId)//
				.applyTemplate(cursor -> {
					// The do-while loop maps the current row before moving, so the cursor must
					// arrive already on its first row; each later row is then mapped until
					// moveToNext returns false.
					do {
						BeaconNotification beaconNotification = buildBeaconNotificationFromCursor(cursor);
						callback.processNotification(beaconNotification);
					} while (cursor.moveToNext());
					return null;
				}, null);
    }
    
}
