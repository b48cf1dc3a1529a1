/*
 * Reads show-level settings from the show database: the earliest show date, the edition parameters
 * merged with URLs from container preferences, and the show UTC offset. The offset is cached in
 * edition preferences together with the locale revision it was read at. It is queried again only
 * when the cache is empty or the current locale revision is newer.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.settings.ShowParameters;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class ShowService {
    private static final String DB_AUTO_LOGIN = "loginprovider";
    private static final String DAY_COLUMN = "day";
    private static final String DEFAULT_UTCOFFSET = "localtime";
    private static final String LAST_UTC_OFFSET_DB_REVISION = "lastUTCOffsetDBRevision";
	private static final String SHOW_UTC_OFFSET_PREFERENCE = "showutcoffset";

    public static Date resolveShowFirstDate(final Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(
                context, R.string.sql_req_select_show_first_date
        ).applyTemplate(cursor -> {
            // This reads column 0 of the cursor as a date string. If it does not parse to a date,
            // the current time is used; the same fallback is passed as the template's second
            // argument.
            Date minDate = SQLiteQueryUtils.parseDate(cursor.getString(0));
            return minDate != null ? minDate : new Date();
        }, new Date());
    }

    public static ShowParameters resolveShowParameters(final Context context) {
        // Both URLs are read from preferences before the query and are used only when an edition
        // row exists.
        String ressourceUrl = ContainerPreferencesKt.getRessourceUrl(context);
        String userDataPushUrl = ContainerPreferencesKt.getUserDataPushUrl(context);

        return SQLiteQueryFactory.buildShowDataQuery(
                context, R.string.sql_req_select_edition
        ).applyTemplate(cursor -> {
            // When the query returns no row, EMPTY_EDITION is returned, and it is also the
            // template's second argument.
            ShowParameters params = ShowParameters.EMPTY_EDITION;
            if (cursor.moveToFirst()) {
                String loginProvider = cursor.getString(cursor.getColumnIndex(DB_AUTO_LOGIN));
                String editionId = cursor.getString(cursor.getColumnIndex("id"));
                params = new ShowParameters(loginProvider, editionId, userDataPushUrl, ressourceUrl);
            }
            return params;
        }, ShowParameters.EMPTY_EDITION);
    }

	/**
	 * @return the default utc offset of the show
	 */
	public static String resolveShowUTCOffset(final Context context) {
		String offset = EditionPreferences.INSTANCE.get().getString(SHOW_UTC_OFFSET_PREFERENCE, "");
		// An empty string is the preference default, so it means nothing is cached. A non-empty
		// cached value is reused only while no newer locale revision exists.
		if (offset.length() > 0 && !isNewDatabaseVersion(context)) {
			return offset;
		}

		DatabaseService.resolveLastDatabaseRevision(context);

		// Get the last local revision
		String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
		int lastRevLocal = EditionPreferences.INSTANCE.resolveLastLocaleRevision(localeAsString);
		// The revision is stored before the offset query, which records the revision the cached
		// offset belongs to. isNewDatabaseVersion compares against it on the next call.
		EditionPreferences.INSTANCE.get().edit().putInt(LAST_UTC_OFFSET_DB_REVISION, lastRevLocal).apply();

		offset = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(
				context, R.string.sql_req_show_utc_offset
		).execForString(DEFAULT_UTCOFFSET);
		EditionPreferences.INSTANCE.get().edit().putString(SHOW_UTC_OFFSET_PREFERENCE, offset).apply();
		return offset;
	}


	private static boolean isNewDatabaseVersion(Context context) {
		String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
		// The comparison is strictly greater, so equal revisions keep the cache. For example,
		// stored 5 and local 6 gives 6 > 5, so the offset is re-queried. A missing stored value
		// reads as 0, so any positive local revision counts as new.
		return EditionPreferences.INSTANCE.resolveLastLocaleRevision(localeAsString)
				> EditionPreferences.INSTANCE.get().getInt(LAST_UTC_OFFSET_DB_REVISION, 0);
	}
}
