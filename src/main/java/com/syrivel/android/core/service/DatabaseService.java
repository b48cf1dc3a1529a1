/*
 * Groups static database tasks: creating the show database for each supported locale, replaying
 * revision SQL inside one transaction, and reading sync state from the show data. databaseIsLoaded
 * runs its query only after it finds the database file on disk. resolveLastDatabaseRevision turns
 * any query failure into revision 0.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.LocaleUtils;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import timber.log.Timber;

public class DatabaseService {

    public static void createShowDatabase(Context context) throws Exception {
        try {
            // One database is created per supported locale. The same locale string selects the
            // provider and is passed to createDataBase.
            for (Locale locale : ShowUtils.INSTANCE.getShowSupportedLocales()) {
                DataProviderFactory.getShowDatabase(context, LocaleUtils.localeToString(locale))
                        .createDataBase(context, LocaleUtils.localeToString(locale));
            }
        } catch (IOException e) {
            // Only IOException is wrapped into an unchecked exception; any other exception leaves
            // the method as declared.
            throw new RuntimeException("Error creating database", e);
        }
    }

    /**
     * Reads the queries one by one and executes them in a single transaction.
     * @param context application context
     * @param sqlReader A reader capable of streaming any revision and passing it line by line
     */
    public static void executeQueriesInTransaction(final Context context, final DatabaseRevisionsStreamReader sqlReader) {
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(db -> {
            // The loop ends on the first null or empty string from the reader, since
            // TextUtils.isEmpty treats both as end of input.
            for (String query = sqlReader.read(); !TextUtils.isEmpty(query); query = sqlReader.read()) {
                try {
                    db.execSQL(query);
                } catch (Exception e) {
                    Timber.e(e, "ERROR executing SQL query [%s]", query);
                    // Rethrowing after logging sends the failure out of the lambda to
                    // SQLiteTransaction, so no later statement of the revision is executed.
                    throw e;
                }
            }
        });
    }

    public static int resolveLastDatabaseRevision(final Context context) {
        try {
            return (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(
                    context, R.string.sql_req_select_last_rev_sync
            ).execForLong();
        } catch (Exception e) {
            // Every failure maps to 0, so callers cannot tell "no revision yet" from a query
            // error.
            return 0;
        }
    }

    public static boolean databaseIsLoaded(Context context) {
        File databaseFile = context.getDatabasePath(DataProviderFactory.getDatabase(context));
        // With && the query runs only when the file exists. Any count other than exactly 1 means
        // the database is not loaded.
        return FileUtil.fileExist(databaseFile.getAbsolutePath())
                && (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(
                        context, R.string.sql_req_check_synced_revision_exist
                ).execForLong() == 1;
    }
}
