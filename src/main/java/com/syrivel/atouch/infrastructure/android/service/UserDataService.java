/*
 * Runs user-data synchronisation work that the static build methods queue up. onHandleWork turns
 * each intent action into a set of bit flags for syncing, updating the database and deleting. It
 * may skip a full sync during a cool-down, posts the local data to the server, and flattens the
 * JSON reply into SQL statements that run in one SQLite transaction. After a processed request it
 * refreshes the stored login and display names and posts an OnUserDataSyncFinishedEvent with
 * success or failure. A credential failure from the server shows a toast, queues a data clear and
 * finalises logout.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.infrastructure.content.DataToJsonSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UserDataService extends JobIntentService {

    /**
     * Actions that getRequestType maps to work; ACTION_DEBUG_LABEL and ACTION_FORCE_SYNC are used
     * only as extra keys, never as an intent action.
     */
    public static final String ACTION_FULL_SYNC = "com.syrivel.intent.action.ACTION_FULL_SYNC";
    public static final String ACTION_PARTIAL_SYNC = "com.syrivel.intent.action.ACTION_PARTIAL_SYNC";
    public static final String ACTION_DEBUG_LABEL = "com.syrivel.extra.ACTION_DEBUG_LABEL";
    public static final String ACTION_FORCE_SYNC = "com.syrivel.extra.ACTION_FORCE_SYNC";
    public static final String ACTION_CLEAR_DATA = "com.syrivel.intent.action.ACTION_CLEAR_DATA";

    public static final String ACTION_LOGOUT = "com.syrivel.intent.action.ACTION_LOGOUT";

    /**
     * Extra key for the enqueue time in milliseconds, echoed back unchanged in every finish event
     * so a listener can match it to its request.
     */
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

    /**
     * Every build method enqueues with this same job ID, so all requests share one
     * JobIntentService queue and are handled one at a time by onHandleWork.
     */
    private static final int USER_DATA_SERVICE_ID = 140479;//Job ID linked to UserDataService for enqueuing work

    private static final String PARAM_ORIGIN = "origin";
    private static final String PARAM_DATA = "data";
    private static final String ORIGIN_DROID = "device-droid";

    private static final String RESPONSE_SUCCESS = "success";
    private static final String JSON_RESPONSE_RESULT = "result";
    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";

    /**
     * Flags combined with OR and tested with includes; a logout with network, for example, is
     * PARTIAL_SYNC | DELETE = 0x2 | 0x8 = 0xA.
     */
    private static final int NO_ACTION = 0x0;
    private static final int UPDATE_DB = 0x1;
    private static final int PARTIAL_SYNC = 0x2;
    private static final int FULL_SYNC = 0x4;
    private static final int DELETE = 0x8;

    @Override
    protected void onHandleWork(Intent intent) {
        // With no current edition, or a null intent, nothing runs and no finish event is posted.
        if (intent != null && ContainerCore.INSTANCE.hasCurrentEdition()) {
            boolean forceSync = intent.getBooleanExtra(ACTION_FORCE_SYNC, false);
            String origin = intent.getStringExtra(ACTION_DEBUG_LABEL);
            Timber.d("origin: %s, action: %s", TextUtils.isEmpty(origin) ? "unknown" : origin, intent.getAction());
            // Starts empty so the later steps can append to it or apply it even when no network
            // request was made.
            List<String> queries = new ArrayList<>();
            int requestType = getRequestType(this, intent.getAction());
            if (requestType != NO_ACTION) {
                try {
                    if (includes(requestType, FULL_SYNC)) {
                        long lastFullSync = EditionPreferences.INSTANCE.getLastFullSynchronisationTime();
                        long currentTime = System.currentTimeMillis();
                        long coolDown = getCoolDown();
                        // Cool-down test in milliseconds: with the last full sync at 1,000,000,
                        // now at 1,030,000 and a cool-down of 60,000, the 30,000 gap is smaller,
                        // so the sync is skipped unless forced.
                        if(!forceSync && currentTime - lastFullSync < coolDown) {
                            Timber.d("The app full sync too much. Current full sync is skipped.");
                            // Clears UPDATE_DB as well, so none of the following steps run except
                            // the name refresh and a success event.
                            requestType = NO_ACTION;
                        }
                    }
                    // The request is sent only with authenticated OAuth credentials; otherwise
                    // queries stays empty and the update step applies no server statements.
                    if ((includes(requestType, FULL_SYNC) || includes(requestType, PARTIAL_SYNC)) && OAuthCredential.isAuthenticated(OAuthServices.getCredentialState(this))){
                        // Returns an empty list after a credential failure, which has already
                        // queued a clear and a logout.
                        queries = synchronize(this, requestType);
                    }
                    if (includes(requestType, FULL_SYNC)) {
                        queries = queries == null ? new ArrayList<>() : queries;
                        // Stores the full-sync time in seconds as a user-data row, so it is
                        // written in the same transaction as the server statements.
                        queries.add(UserDataProvider.buildInsertUserDataQuery(this, "last-full-sync-time", "flag", null, null, false, new Long[]{Long.valueOf(System.currentTimeMillis() / 1000)}, new Date[]{}, new String[]{}));
                    }
                    if(includes(requestType, FULL_SYNC)) {
                        // Reached only if synchronize did not throw, so a failed request leaves
                        // the cool-down clock unchanged and the next full sync may run at once.
                        EditionPreferences.INSTANCE.setLastFullSynchronisationTime(System.currentTimeMillis());
                    }
                    // A failed transaction is only reported as a stat inside updateDatabase, so
                    // the event below still reports success.
                    if (includes(requestType, UPDATE_DB)) {
                        updateDatabase(this, queries);
                    }
                    // Logout order: the partial sync uploads pending data first, then reminders
                    // are cleared before the user rows are deleted.
                    if (includes(requestType, DELETE)) {
                        AgendaService.clearAgendaReminders(this);
                        deleteUserData(this);
                    }
                    // Reminders are rebuilt from the new data after an applied full sync or after
                    // a delete.
                    if ((includes(requestType, FULL_SYNC) && includes(requestType, UPDATE_DB)) || includes(requestType, DELETE)) {
                        AgendaService.updateAgendaReminders(this);
                    }
                    // Names are re-read from the local users table after each processed request,
                    // so they follow the rows just synced or deleted.
                    updateLoginName();
                    updateDisplayName();
                    BaseEventBus.post(new OnUserDataSyncFinishedEvent(true, intent.getAction(), getTimestamp(intent)));
                    // Reads the stored credential state after the event, so a failure recorded
                    // outside this request also triggers the toast, clear and logout.
                    if (OAuthCredential.hasCredentialFailed(LoginDataProvider.INSTANCE.getCredentialState())) {
                        processResponseCredentialFailed(this, ResourceUtils.INSTANCE.getLocalizedString("not_sync_invalid_revoked_credential"));
                    }
                } catch (Throwable t) {
                    // Network, HTTP-status and JSON errors all end here with a failure event;
                    // steps finished before the error are not undone.
                    Timber.w(t, "Unable to process intent %s", intent.getAction());
                    BaseEventBus.post(new OnUserDataSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
                }
            }
            else {
                // Not logged in, offline or an unknown action: failure is reported without any
                // work being done.
                BaseEventBus.post(new OnUserDataSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
            }
        }
    }

    /**
     * Cool-down, used as milliseconds, comes from an SQL query named in a string resource; the
     * integer resource is the fallback passed to execForLong.
     */
    private long getCoolDown() {
        int defaultCoolDown = getResources().getInteger(R.integer.cooldown_default);
        return SQLiteQueryFactory.buildShowDataQuery(this, R.string.sql_full_user_data_sync).execForLong(defaultCoolDown);
    }

    private void updateLoginName(){
        // Copies column 0 of the first row into the login preferences; when there is no row the
        // stored name is left as it was.
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(this, getString(R.string.sql_req_get_login_from_users));
        try {
            if (cursor.moveToFirst()) {
                LoginDataProvider.INSTANCE.setLoginName(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDisplayName(){
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(this, getString(R.string.sql_req_get_display_name_from_users));
        try {
            if (cursor.moveToFirst()) {
                // Display name is the first two columns of the first row joined with one space.
                LoginDataProvider.INSTANCE.setUserName(cursor.getString(0) + " " + cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    /*
        Response holds a "result" field and, on success, "transactions":
        an array of arrays of SQL queries. On failure, "error" holds the message.
     */

    private List<String> processResponse(Context context, String responseBody) throws JSONException, ConnectException {
        // The result field is compared to "success" ignoring case; a missing field makes getString
        // throw JSONException, which reaches the catch in onHandleWork.
        Timber.i("Process SyncData Response");
        JSONObject jsonObject = new JSONObject(responseBody);

        if (jsonObject.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
            return processResponseSuccess(jsonObject);
        } else if (OAuthCredential.hasCredentialFailed(jsonObject)) {
            return processResponseCredentialFailed(context, jsonObject.getString("error"));
        } else {
            // Any other failure is raised as ConnectException carrying the whole body, so
            // onHandleWork posts a failure event.
            throw new ConnectException(responseBody);
        }
    }

    private List<String> processResponseCredentialFailed(Context context, String error) {
        // Posted to the main looper because the toast must be shown from the main thread, not this
        // worker thread.
        new Handler(context.getMainLooper()).post(() ->
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show()
        );
        // The clear is only enqueued, so it runs as a separate job after the current one finishes;
        // the empty list returned means no server statements are applied.
        buildDeleteSync(context, "INVALID_CREDENTIAL");
        new LogoutUtils(context, null).finalizeLogout();
        return new ArrayList<>();
    }

    /**
     * Flattens the nested arrays in order: [["A","B"],["C"]] gives A, B, C; an empty transactions
     * array gives an empty list.
     */
    private List<String> processResponseSuccess(JSONObject jsonObject) throws JSONException {
        List<String> transactionQueries = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray(JSON_RESPONSE_TRANSACTIONS);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray transactionRow = jsonArray.getJSONArray(i);
                for (int j = 0; j < transactionRow.length(); j++) {
                    transactionQueries.add(transactionRow.getString(j));
                }
            }
        }

        return transactionQueries;
    }

    private void deleteUserData(Context context) {
        Timber.i("Deleting UserData");
        final String userDatasSQLString = getString(R.string.sql_req_remove_user_data);
        final String demogDatasSQLString = getString(R.string.sql_req_remove_registration_demog_answer);
        final String usersSQLString = context.getString(R.string.sql_req_remove_users);
        // The three deletes run in one transaction, users first.
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(
                usersSQLString,
                userDatasSQLString,
                demogDatasSQLString);
    }

    private void updateDatabase(Context context, List<String> queries) {
        Timber.i("Updating Database");
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(queries);
        if (transaction.isSuccessFul()) {
            // The stat detail is the statement count, for example "3" for three statements.
            sendStat(context, EventStatType.SYNC_USER_DATA_SUCCESS, Integer.toString(queries.size()));
            Timber.i("User data synchronization succeeded");
        } else {
            sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, "SQL transaction execution failed");
            Timber.e("User data synchronization failed");
        }
    }

    private long getTimestamp(Intent intent) {
        // 0 when the intent carries no timestamp.
        return intent.getLongExtra(TIMESTAMP, 0);
    }

    /**
     * Boot, connectivity and full-sync actions need a logged-in user and a network; logout needs
     * only a network; clearing data needs neither.
     */
    private int getRequestType(Context context, String action) {
        int requestType;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || ACTION_FULL_SYNC.equals(action)) {
            if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context)) {
                requestType = FULL_SYNC | UPDATE_DB;
            } else {
                requestType = NO_ACTION;
            }
        } else if (ACTION_PARTIAL_SYNC.equals(action)) {
            if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context)) {
                requestType = PARTIAL_SYNC | UPDATE_DB;
            } else {
                requestType = NO_ACTION;
            }
        } else if (ACTION_LOGOUT.equals(action)) {
            if (NetworkHelper.isNetworkAvailable(context)) {
                requestType = PARTIAL_SYNC | DELETE;
            } else {
                requestType = NO_ACTION;
            }
        } else if (ACTION_CLEAR_DATA.equals(action)) {
            requestType = DELETE;
        } else {
            requestType = NO_ACTION;
        }
        return requestType;
    }

    private String getContent(Context pContext, int requestType) {
        if (includes(requestType, FULL_SYNC)) {
            return DataToJsonSerializer.buildFullSync(pContext);
        } else if (includes(requestType, PARTIAL_SYNC)) {
            return DataToJsonSerializer.buildPartialSync(pContext);
        }
        // The empty string is reached only when neither sync bit is set, and synchronize is called
        // only with one of them set.
        return "";
    }

    private List<String> synchronize(Context context, int requestType) throws IOException, JSONException {
        String responseBody;
        Response response;

        sendUserSynchronizationAttemptStat(context, requestType);

        String content = getContent(context, requestType);
        response = sendRequestSync(requestType,
                LoginService.getToken(),
                content,
                context.getResources().getInteger(R.integer.user_data_request_sync_in_ms));

        // The body is read before the status check so an error body can go into both the stat and
        // the exception.
        responseBody = response.body().string();
        if (!response.isSuccessful()) {

            sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, responseBody);
            Timber.w("Response: %s", responseBody);

            // Any non-2xx status ends the sync here; processResponse is not called.
            throw new ConnectException(responseBody);
        }

        return processResponse(context, responseBody);
    }

    private Response sendRequestSync(int requestType, String token, String data, int timeout) throws IOException {
        String serverUserDataFullUrl = getString(R.string.full_sync_url, ContainerCore.INSTANCE.getEditionCode());
        String serverUserDataPartialUrl = getString(R.string.partial_sync_url, ContainerCore.INSTANCE.getEditionCode());
        // The token is sent only in the URL query string, while origin and version go in both the
        // URL and the body.
        String postParameters = new Uri.Builder()
                .appendQueryParameter("jwt", token)
                .appendQueryParameter(PARAM_ORIGIN, ORIGIN_DROID)
                .appendQueryParameter("version", "2")
                .toString();
        // Uri.Builder with no path gives "?origin=device-droid&version=2&data=..." with each value
        // percent-encoded, so {"x":1} becomes %7B%22x%22%3A1%7D.
        String postData = new Uri.Builder()
                .appendQueryParameter(PARAM_ORIGIN, ORIGIN_DROID)
                .appendQueryParameter("version", "2")
                .appendQueryParameter(PARAM_DATA, data)
                .toString();
        // Drops the leading "?" so the body is a plain form-encoded string.
        if (postData.startsWith("?")) {
            postData = postData.substring(1);
        }

        // The endpoint is chosen by the FULL_SYNC bit, and the "?jwt=...&origin=...&version=2"
        // string is appended straight onto it.
        return HttpUtil.post((includes(requestType, FULL_SYNC) ?
                        serverUserDataFullUrl :
                        serverUserDataPartialUrl)
                        + postParameters,
                postData, timeout);
    }

    private void sendUserSynchronizationAttemptStat(Context context, int requestType) {
        // Any request without FULL_SYNC is reported as "partial".
        String requestTypeString = includes(requestType, FULL_SYNC) ? "full" : "partial";

        sendStat(context, EventStatType.SYNC_USER_DATA_ATTEMPT, requestTypeString);
    }

    private void sendStat(Context context, EventStatType eventType, String detail) {
        StatisticSender.send(context, eventType, "UserDataSynchronizer", detail);
    }

    /**
     * Each build method enqueues the work itself; the returned intent is only a reference to what
     * was queued.
     */
    public static Intent buildPartialSync(Context context, String origin) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(ACTION_PARTIAL_SYNC);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, origin);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);
        return intent;
    }

    public static Intent buildFullSync(Context context, boolean forceSync, String origin) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(ACTION_FULL_SYNC);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, origin);
        intent.putExtra(ACTION_FORCE_SYNC, forceSync);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);
        return intent;
    }

    /**
     * Full sync that is not forced, so it is still subject to the cool-down.
     */
    public static Intent buildFullSync(Context context, String origin) {
        return buildFullSync(context, false, origin);

    }

    /**
     * Also called on a credential failure, with the origin "INVALID_CREDENTIAL".
     */
    public static Intent buildDeleteSync(Context context, String origin) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(ACTION_CLEAR_DATA);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, origin);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);
        return intent;
    }

    public static Intent buildLogout(Context context, String origin) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(ACTION_LOGOUT);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, origin);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);
        return intent;
    }

    private boolean includes(int type, int pType) {
        // True only when every bit of pType is set: includes(0x5, 0x4) is true and includes(0x2,
        // 0x4) is false.
        return (type & pType) == pType;
    }
}
