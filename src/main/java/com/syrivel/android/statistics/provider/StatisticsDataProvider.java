/*
 * Database helper for the statistics database. In onCreate it adds the event table, using a create
 * statement from string resources, on top of whatever the parent DataProvider creates.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;

import java.io.IOException;

public class StatisticsDataProvider extends DataProvider {

	private String createEventTable;

	StatisticsDataProvider(Context context, String dbName, String path, int version) {
		super(context, dbName, path, version);
		createEventTable = context.getString(R.string.sql_req_create_table_select_event);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		super.onCreate(sqLiteDatabase);
		sqLiteDatabase.execSQL(createEventTable);
	}

	@Deprecated
	public synchronized void createDataBase(Context c) throws IOException {
		// Only when dbExists reports no database is a writable handle opened and then closed
		// again, with no other work.
		if (!dbExists()) {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}
}
