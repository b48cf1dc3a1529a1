/*
 * Loads a single session row by id and maps its columns onto a Session, parsing the start and end
 * times from their stored strings.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class SessionService {

	public static final String START_COLUMN = "starttime";
	public static final String END_COLUMN = "endtime";
	public static final String LOCATION_COLUMN = "geozone";
	public static final String REGISTRATION_REQUIRED = "registration_required";

	public static Session getSessionByID(Context context,String sessionId) {
		return SQLiteQueryFactory.buildShowDataQuery(
				context, R.string.sql_req_select_session
		).addStringParam(":id", sessionId).applyTemplate(cursor -> {
			// Only the first row is read. With no matching row the lambda returns null, and null
			// is also the second argument to applyTemplate.
			Session session = null;
			if (cursor.moveToFirst()) {
				// Column positions are looked up by name. registration_required is an integer
				// where only 1 maps to true; 0 or any other value maps to false.
				session = new Session(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("description")),
						cursor.getString(cursor.getColumnIndex(LOCATION_COLUMN)),
						SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(START_COLUMN))),
						SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(END_COLUMN))),
						cursor.getInt(cursor.getColumnIndex(REGISTRATION_REQUIRED)) == 1
				);
			}
			return session;
		}, null);
	}
}
