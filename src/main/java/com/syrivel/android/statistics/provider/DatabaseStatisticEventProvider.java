/*
 * Reads, inserts and deletes statistic event rows in the statistics database. It uses SQL texts
 * loaded from string resources and binds named parameters on SQLiteQuery objects built by
 * SQLiteQueryFactory. The constructor loads all five statements once. getEvents maps result rows
 * into StatisticEvent objects through buildEvent, pushEvent stores one event, and eraseAll or
 * erase remove rows. The column order that buildEvent assumes must match the select statements,
 * just as the parameter names in pushEvent must match the insert statement.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStatisticEventProvider {

	public static final int DIVIDER = 10;
	public static final int MIN_SAFE_COUNT = 2 * DIVIDER;
	/**
	 * Sentinel for getEvents meaning no row limit; any other value is bound as :count.
	 */
	public static final int ALL_RECORDS = -1;

	private final Context context;
	private final DataProvider dataProvider;

	private final String sqlSelectAllEvents;
	private final String sqlSelectCountEvents;
	private final String sqlPushStats;
	private final String sqlDeleteAllStats;
	private final String sqlDeleteCountStats;

	public DatabaseStatisticEventProvider(Context context, DataProvider provider) {
		this.context = context;
		dataProvider = provider;
		sqlSelectAllEvents = context.getString(R.string.sql_req_select_events);
		sqlSelectCountEvents = context.getString(R.string.sql_req_select_events_limit);
		sqlPushStats = context.getString(R.string.sql_req_insert_stat_event);
		sqlDeleteAllStats = context.getString(R.string.sql_req_stat_remove_events);
		sqlDeleteCountStats = context.getString(R.string.sql_req_stat_remove_events_rowid);
	}

	/**
	 * Passing ALL_RECORDS picks the unlimited select; any other limit, such as 50, uses the
	 * limited statement with :count bound to 50.
	 */
	public List<StatisticEvent> getEvents(int limit) {
		final SQLiteQuery sqliteQuery;
		if (ALL_RECORDS == limit) {
			sqliteQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlSelectAllEvents);
		} else {
			sqliteQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlSelectCountEvents);
			sqliteQuery.addParam(":count", limit);
		}

		return sqliteQuery.applyTemplate(cursor -> {
			List<StatisticEvent> events = new ArrayList<>();
			// The do/while reads the current row before advancing, so the mapper relies on
			// applyTemplate handing over a cursor already positioned on its first row.
			do {
				StatisticEvent statisticEvent = buildEvent(cursor);

				events.add(statisticEvent);
			} while (cursor.moveToNext());
			return events;
		}, new ArrayList<>());
	}

	/**
	 * Reads columns by position, from 0 for the action to 11 for the user id, in the same field
	 * order that pushEvent binds. Reordering the select columns silently shifts every field.
	 */
	private StatisticEvent buildEvent(Cursor cursor) {
		StatisticEvent event = new StatisticEvent();
		event.setAction(cursor.getString(0));
		event.setActionParameter1(cursor.getString(1));
		event.setActionParameter2(cursor.getString(2));
		event.setActionFrom(cursor.getString(3));
		event.setDeviceOsVersion(cursor.getString(4));
		event.setApplicationVersion(cursor.getString(5));
		event.setApplicationVersionNumber(cursor.getString(6));
		event.setEventTime(cursor.getString(7));
		event.setInternetAccessType(cursor.getString(8));
		event.setLocale(cursor.getString(9));
		event.setSessionId(cursor.getString(10));
		event.setUserId(cursor.getString(11));
		return event;
	}

	public void pushEvent(StatisticEvent event) {
		SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlPushStats)
				.addStringParam(":action", event.getAction())
				.addStringParam(":parameter_1", event.getActionParameter1())
				.addStringParam(":parameter_2", event.getActionParameter2())
				.addStringParam(":origin", event.getActionFrom())
				.addStringParam(":device_os_version", event.getDeviceOsVersion())
				.addStringParam(":app_version", event.getApplicationVersion())
				.addStringParam(":app_number", event.getApplicationVersionNumber())
				.addStringParam(":event_time", event.getEventTime())
				.addStringParam(":internet_access_type", event.getInternetAccessType())
				.addStringParam(":locale", event.getLocale())
				.addStringParam(":session_id", event.getSessionId())
				.addStringParam(":user_id", event.getUserId())
				.exec();
	}

	public void eraseAll() {
		SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteAllStats).exec();
	}

	/**
	 * Binds recordsToErase to :count of the row-id based delete statement; eraseAll needs no
	 * parameter.
	 */
	public void erase(int recordsToErase) {
		SQLiteQuery deleteQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteCountStats);
		deleteQuery.addParam(":count", recordsToErase);
		deleteQuery.exec();
	}
}
