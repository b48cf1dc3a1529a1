/*
 * Base listener that turns the result of a login web request into stored state and UI. On success,
 * the response goes through the LoginResultWriter, the token, provider id and credential state are
 * stored, and the logged flag is set. A full user-data sync then starts, and an anonymous bus
 * subscriber waits for its finished event. If the sync succeeds, the login is completed, the
 * LoginListener is notified, and a second later a prompt built from the response may appear. A
 * failed sync, bad credentials and technical errors all clear the logged flag and, unless silent,
 * show a toast. Subclasses supply onLoginSuccessful.
 */
package com.syrivel.android.login.infrastructure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.R;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class AbstractLoginWebRequestListener implements WebRequestListener {
    /**
     * Source tag sent with both the login success and the login failure statistics.
     */
    public static final String LOGIN_STAT_FROM = "LoginModule";

    private final LoginResultWriter loginResultWriter;
    private final LoginListener loginListener;
    protected final Context context;
    /**
     * When true, no progress dialog and no failure toast are shown. Stored state and listener
     * calls are handled the same way.
     */
    protected final boolean silent;
    private ProgressDialog dialog;
    /**
     * Set when the sync finishes. The delayed dialog creation reads it, so no spinner opens after
     * the work is done.
     */
    private boolean finished;
    /**
     * Kept so showDialog, which runs one second after completion, can read the prompt data again.
     */
    private String successResponse;

    public AbstractLoginWebRequestListener(final LoginListener loginListener, boolean silent, Context context) {
        this.context = context;
        loginResultWriter = new LoginResultWriterFactory().newLoginResultWriter();
        this.loginListener = loginListener;
        this.silent = silent;
    }

    @Override
    public void onSuccessResponse(String successResponse, String tokenNumber, String providerId, String credentialState) {
        // If the text is not valid JSON, nothing is written or stored, and the login takes the
        // technical-error path.
        try {
            this.successResponse = successResponse;
            JSONObject json = new JSONObject(successResponse);
            loginResultWriter.write(context, json);
            LoginDataProvider.INSTANCE.setToken(tokenNumber);
            LoginDataProvider.INSTANCE.setProviderId(providerId);
            LoginDataProvider.INSTANCE.setCredentialState(credentialState);
            // Logged becomes true before the sync. If the sync then fails, onFail sets it back to
            // false, but the token, provider id and credential state stay stored.
            LoginDataProvider.INSTANCE.setLogged(true);
            startSyncUserData();
        } catch (final JSONException e) {
            onInitialisationFail();
        }
    }

    @Override
    public void onLoginFailedResponse() {
        onFail(ResourceUtils.INSTANCE.getLocalizedString("login_message_bad_credential"));
    }

    @Override
    public void onInitialisationFail() {
        onFail(ResourceUtils.INSTANCE.getLocalizedString("login_message_technical_error"));
    }

    private void startSyncUserData() {
        if (!silent) {
            createProgressDialog();
        }
        // Registering before the sync starts means a finished event posted right away is not
        // missed.
        BaseEventBus.register(eventReceiver);
        UserDataService.buildFullSync(context, "AbstractLoginWebRequestListener.startSyncUserData");
    }

    /**
     * The receiver unregisters itself on its first finished event, so each startSyncUserData call
     * handles one sync result.
     */
    private Object eventReceiver = new Object() {
        @Subscribe
        public void onReceive(OnUserDataSyncFinishedEvent event) {
            BaseEventBus.unregister(this);
            finishSyncUserData(event.isSuccess());
        }
    };

    private void finishSyncUserData(boolean success) {
        finished = true;
        if (success) {
            completeLogin();
            StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION, LOGIN_STAT_FROM);
        } else {
            onInitialisationFail();
            StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION, LOGIN_STAT_FROM);
        }
    }

    /**
     * The progress dialog is removed before onLoginSuccessful and the listener run. The prompt is
     * posted 1000 ms later on a Handler built for the calling thread, so this must run on a thread
     * that has a Looper.
     */
    private void completeLogin() {
        deleteProgressDialog();
        onLoginSuccessful();
        loginListener.onSuccess();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        }, 1000);
    }

    /**
     * Only a response whose JSON holds a providerExtraData object opens the popup. The intent
     * carries the prompt's URL, message and button labels. NEW_TASK is added because context need
     * not be an Activity. A JSON error is only logged.
     */
    private void showDialog() {
        if (StringUtils.isNotEmpty(successResponse)) {
            try {
                ResponseData data = ResponseData.newLoginData(context, successResponse);
                if (data.hasExtraData()) {
                    Intent intent = new Intent(context, GenericPopupMessageDialogActivity.class);
                    intent.putExtra("smart_action_name", data.getUrl());
                    intent.putExtra("message", data.getSuccessMessage());
                    intent.putExtra("button_yes", data.getOkButtonLabel());
                    intent.putExtra("button_no", data.getCancelButtonLabel());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                Timber.e(e);
            }
        }
    }

    protected abstract void onLoginSuccessful();

    /**
     * Also reached after a JSON error or a failed sync. loginListener is not notified on any of
     * these failure paths.
     */
    private void onFail(final String message) {
        deleteProgressDialog();
        LoginDataProvider.INSTANCE.setLogged(false);
        if (!silent) {
            Toaster.newFailedMessage(context, message).show();
        }
    }

    private void createProgressDialog() {
        // The resource value is multiplied into milliseconds. For example, 2 gives a 2000 ms wait,
        // so a login that finishes sooner never shows the spinner.
        int delay = context.getResources().getInteger(R.integer.login_progress_message_delay) * 1000;
        ATouchMainLooper.runOnUiHandlerDelayed(() -> {
            Activity currentActivity = ATouchApplication.getInstance(context).getCurrentActivity();
            // Skipped when the sync has already finished or there is no current activity to attach
            // the dialog to.
            if (!finished && currentActivity != null) {
                dialog = ProgressDialogUtil.create(currentActivity, Constants.EMPTY_STRING, ResourceUtils.INSTANCE.getLocalizedString("login_progress_message"));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
        }, delay);
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

}
