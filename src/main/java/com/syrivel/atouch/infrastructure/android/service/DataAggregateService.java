/*
 * Runs a server-to-database sync as queued background work. sync() builds an intent holding the
 * table, a record limit and a today-only flag, and enqueues it under a fixed job id. onHandleWork
 * fetches the URL built from those extras and checks both the HTTP status and the JSON result
 * field. It then flattens the transactions array of arrays into a list of query strings and runs
 * them through one SQLiteTransaction. Success or failure, an OnDataAggregateSyncFinishedEvent
 * carrying the outcome, the intent action and the caller's timestamp is posted to BaseEventBus, so
 * listeners can match each result to its request.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Used to synchronize the database with the server
 */
public class DataAggregateService extends JobIntentService {

    public static final String ACTION_MAX_RECORDS = "com.syrivel.extra.ACTION_MAX_RECORDS";
    public static final String ACTION_TABLE = "com.syrivel.extra.ACTION_TABLE";
    public static final String ACTION_ONLY_TODAY = "com.syrivel.extra.ACTION_ONLY_TODAY";
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";
    public static final String DATA_AGGREGATE_SYNC = "com.syrivel.intent.action.DATA_AGGREGATE_SYNC";
    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";
    private static final String JSON_RESPONSE_RESULT = "result";
    private static final String RESPONSE_SUCCESS = "success";
    /**
     * JobIntentService requires the same job id for all work enqueued for one service class; every
     * sync uses this value.
     */
    private static final int SERVICE_ID = 210685; // Used to define a single service

    @Override
    protected void onHandleWork(final Intent intent) {
        // A null intent has no extras to build the URL from, so the work is dropped and no event
        // is posted.
        if (intent == null) {
            return;
        }

        try {
            List<String> queries = synchronize(intent);
            updateDatabase(this, queries);
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(true, intent.getAction(), getTimestamp(intent)));
        } catch (Throwable e) {
            Timber.w(e,"Unable to process intent %s", intent.getAction());
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
        }
    }

    private List<String> processResponse(final String result) throws JSONException, ConnectException {
        Timber.i("Processing SyncData Response");

        JSONObject response = new JSONObject(result);

        // A result field other than "success" (compared case-insensitively) is reported as a
        // ConnectException holding the raw body. A missing result field throws JSONException
        // instead.
        if (!response.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
            throw new ConnectException(result);
        }

        return processResponseSuccess(response);
    }

    private List<String> processResponseSuccess(final JSONObject response) throws JSONException {
        List<String> queries = new ArrayList<>();
        // Each element of transactions must itself be an array of strings. The arrays are joined
        // in order, so [["A","B"],["C"]] gives A, B, C.
        JSONArray transactionsNode = response.getJSONArray(JSON_RESPONSE_TRANSACTIONS);

        if (transactionsNode != null && transactionsNode.length() > 0) {
            for (int i = 0; i < transactionsNode.length(); i++) {
                JSONArray transaction = transactionsNode.getJSONArray(i);
                for (int j = 0; j < transaction.length(); j++) {
                    queries.add(transaction.getString(j));
                }
            }
        }

        return queries;
    }

    private void updateDatabase(final Context context, final List<String> queries) {
        Timber.i("Updating Database");

        // All queries go through one SQLiteTransaction; if it reports failure, the exception below
        // makes onHandleWork post a failure event.
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(queries);
        if (transaction.isSuccessFul()) {
            Timber.i("Data aggregate synchronization succeeded");
        } else {
            Timber.e("Data aggregate synchronization failed");
            throw new IllegalStateException("Data aggregate synchronization failed");
        }
    }

    private long getTimestamp(final Intent intent) {
        // Defaults to 0 when the intent was not built by sync().
        return intent.getLongExtra(TIMESTAMP, 0);
    }

    private List<String> synchronize (final Intent intent) throws IOException, JSONException {
        Response requestResponse = sendRequestSync(intent);
        // The body is read before the status check so the error text can be logged and carried in
        // the exception. OkHttp's string() reads the body fully and closes it.
        final String result = requestResponse.body().string();

        if (!requestResponse.isSuccessful()) {
            Timber.w("Response: %s", result);
            throw new ConnectException(result);
        }

        return processResponse(result);
    }

    private Response sendRequestSync(final Intent intent) throws IOException {
        // The URL template receives the edition code, max records, table and today-only flag, in
        // that order. Missing string extras are passed as null, and the boolean defaults to false.
        String url = getString(R.string.data_aggregate_url, ContainerCore.INSTANCE.getEditionCode(),
                intent.getStringExtra(ACTION_MAX_RECORDS),
                intent.getStringExtra(ACTION_TABLE),
                intent.getBooleanExtra(ACTION_ONLY_TODAY, false));
        return HttpUtil.getResponse(url, getResources().getInteger(R.integer.user_data_request_sync_in_ms));
    }

    /**
     * Enqueues a data aggregate synchronization with the server
     *
     * @param context context
     * @param maxRecords nb max of records returned in json response
     * @param table table name
     * @param onlyToday false for full synchronization
     * @return intent
     */
    public static Intent sync(final Context context, final String maxRecords, final String table, boolean onlyToday) {
        // The returned intent is the same object that was enqueued, so callers can keep its
        // timestamp and match it against the finished event.
        final Intent intent = new Intent(context, DataAggregateService.class);
        intent.setAction(DATA_AGGREGATE_SYNC);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_MAX_RECORDS, maxRecords);
        intent.putExtra(ACTION_TABLE, table);
        intent.putExtra(ACTION_ONLY_TODAY, onlyToday);
        JobIntentService.enqueueWork(context, DataAggregateService.class, SERVICE_ID, intent);
        return intent;
    }

}
