/*
 * Logs the user out either at once, through static forceLogout, or through an instance. On an
 * instance, beginLogout shows a spinner, runs pre-logout tasks, builds a logout sync and waits on
 * the event bus for the matching OnUserDataSyncFinishedEvent. Success, or the user confirming the
 * error dialog, reaches finalizeLogout, which logs out, broadcasts home-page navigation and posts
 * OnLogoutEvent. The instance stays on the bus from beginLogout until its own finish event
 * arrives.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.squareup.otto.Subscribe;

public class LogoutUtils {

    /**
     * Holds the application's current activity rather than the context passed in; the passed
     * context is only used to reach the application instance.
     */
    private final Context context;
    private final LoginLogoutEvents events;

    private ProgressDialog dialog;
    /**
     * Intent returned when the logout sync is built; its action and TIMESTAMP extra identify which
     * finish event belongs to this logout.
     */
    private Intent syncIntent;

    public LogoutUtils(Context context, LoginLogoutEvents events) {
        this.context = ATouchApplication.getInstance(context).getCurrentActivity();
        this.events = events;
        this.doAppResume();
    }

    /**
     * Logs out without waiting for any sync result or showing UI; the delete sync is only built,
     * and navigation and OnLogoutEvent follow straight away.
     */
    public static void forceLogout(final Context context) {
        PluginFactory.implementationsOf(PreLogoutTask.class).each().onLogout(context);
        LoginService.createProvider(context).logout();
        UserDataService.buildDeleteSync(context, "INVALID_CREDENTIAL");
        context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context, Constants.EMPTY_STRING,
                "____INVALID_TAB_ID"));

        BaseEventBus.post(new OnLogoutEvent());
    }

    public void beginLogout() {
        // With no logged-in user there is nothing to sync, so only navigation and the logout event
        // happen and the bus is never joined.
        if (!LoginService.isUserLogged(this.context)) {
            this.postLogoutEvent();
            return;
        }
        // Registering before the sync is built means a finish event posted soon after cannot
        // arrive before this instance is listening.
        BaseEventBus.register(this);
        this.createProgressDialog();

        PluginFactory.implementationsOf(PreLogoutTask.class).each().onLogout(this.context);
        this.syncIntent = UserDataService.buildLogout(this.context, "OnUserDataSyncFinishedEvent.beginLogout");
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(final OnUserDataSyncFinishedEvent event) {
        if (syncMatchesIntent(event.getAction(), event.getTimeStamp())) {
            deleteProgressDialog();
            if (event.isSuccess()) {
                onSynchronizationSuccess(event.getAction());
            } else {
                onSyncronizationError(event.getAction());
            }
            BaseEventBus.unregister(this);
        }
    }

    private void createProgressDialog() {
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING,
                ResourceUtils.INSTANCE.getLocalizedString("logout_progress_message"));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

    @Subscribe
    public void onResumeEvent(final OnResumeEvent event) {
        this.doAppResume();
    }

    private void doAppResume() {
        if (this.events != null) {
            this.events.onAppResume();
        }
    }

    /**
     * False until beginLogout has built the intent. Example: an intent with action A and TIMESTAMP
     * 42 matches an event (A, 42) but not (A, 43) or (B, 42); a missing extra reads as 0.
     */
    private boolean syncMatchesIntent(final String action, final long timeStamp) {
        return this.syncIntent != null &&
                this.syncIntent.getLongExtra("com.syrivel.extra.TIMESTAMP", 0) == timeStamp
                && this.syncIntent.getAction().equals(action);
    }

    private void onSynchronizationSuccess(final String action) {
        // Posting to the main looper moves logout and navigation onto the main thread, whatever
        // thread delivered the event.
        new Handler(context.getMainLooper()).post(this::finalizeLogout);
    }

    private void onSyncronizationError(final String action) {

        // Failures of any other action are dropped; the spinner is already gone and the bus
        // unregistered, but LoginService logout is never called.
        if (action.equals("com.syrivel.intent.action.ACTION_LOGOUT")) {
            LogoutUtils utils = this;
            new Handler(context.getMainLooper()).post(() -> utils.showLogoutErrorMessage());
        }
    }

    private void showLogoutErrorMessage() {
        DialogBuilderFactory.newAlertDialogBuilder(this.context)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("not_sync_force_logout"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Confirming builds a delete sync and logs out anyway; cancelling leaves the
                    // user logged in with no further step.
                    UserDataService.buildDeleteSync(this.context, "LogoutUtils.showLogoutErrorMessage");
                    finalizeLogout();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // do nothing
                }).create().show();
    }

    public void finalizeLogout() {
        LoginService.createProvider(context).logout();
        this.postLogoutEvent();
    }

    private void postLogoutEvent() {
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context, Constants.EMPTY_STRING,
                "____INVALID_TAB_ID");
        context.sendBroadcast(intent);
        BaseEventBus.post(new OnLogoutEvent());
    }

    public interface LoginLogoutEvents {
        void onAppResume();
    }
}
