/*
 * Runs a caller's database work, or a list of SQL strings, inside one transaction on the writable
 * database from DataProviderFactory, and commits only when the work finishes without throwing.
 * Exceptions are logged and not rethrown; isSuccessFul reports the outcome of the latest execute
 * call. Every public method is synchronized on the instance, so that flag matches the run it
 * reports.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SQLiteTransaction {

    private final DataProvider databaseProvider;

    // Will be true if and only if the transaction was Successful
    private boolean transactionIsSuccessful = false;

    public SQLiteTransaction(Context context) {
        this.databaseProvider = DataProviderFactory.getShowDatabase(context);
    }

    public synchronized void execute(SQLiteTransactionQueryExecutor pQuery) {
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        try {
            db.beginTransaction();
            pQuery.exec(db);

            transactionIsSuccessful = true;
        } catch (Exception e) {
            transactionIsSuccessful = false;
            Timber.e(e, "SQL transaction cannot be executed.");
        } finally {
            // setTransactionSuccessful must come before endTransaction; without it endTransaction
            // rolls back, undoing every statement already run.
            if (transactionIsSuccessful) {
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        }
    }

    public synchronized void execute(String... pQueries) {
        // The nested synchronized calls re-enter the same monitor, because Java locks are
        // reentrant.
        execute(Arrays.asList(pQueries));
    }

    public synchronized void execute(List<String> pQueries) {
        execute(db -> {
            // Statements run in order, and the first one that throws ends the loop and rolls back
            // all of them. An empty list commits an empty transaction and leaves the flag true.
            for (String query : pQueries) {
                db.execSQL(query);
            }
        });
    }

    public synchronized boolean isSuccessFul() {
        return transactionIsSuccessful;
    }

    public interface SQLiteTransactionQueryExecutor {
        void exec(SQLiteDatabase db) throws Exception;
    }
}
