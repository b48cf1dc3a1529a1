/*
 * Lazily builds one shared StatisticsDataProvider per process. The file name comes from a string
 * resource and the full name from ContainerCore, so a resource "stats" and a full name "abc" give
 * "stats_abc.sqlite".
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;

import java.io.File;

public class StatisticsDataProviderFactory {
	private static StatisticsDataProvider statDataProvider;

	private static String getCurrentStatDatabase(Context mContext) {
		String statisticDatabaseName = mContext.getString(R.string.statistics_database_name);
		String currentDatabaseName = statisticDatabaseName
				+ "_" + ContainerCore.INSTANCE.getFullName();
		return currentDatabaseName + ".sqlite";
	}

	public static synchronized StatisticsDataProvider getStatDatabase(Context context) {
		// The name is computed only on first use, so later changes to the full name keep the
		// cached provider. The application context is used so the cached provider does not hold an
		// Activity.
		if (statDataProvider == null) {
			String dbName = getCurrentStatDatabase(context);
			File databaseFile = context.getDatabasePath(dbName);
			String dbPath = databaseFile.getAbsolutePath();
			statDataProvider = new StatisticsDataProvider(context.getApplicationContext(), dbName, dbPath, 1);
		}
		return statDataProvider;
	}
}
