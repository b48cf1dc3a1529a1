/*
 * Runs an on-demand content update: a worker thread downloads database and file content, applies
 * whatever is pending, and reports progress and the outcome to a main-thread handler that drives a
 * progress dialog and toasts. A static global state, shared by every instance, makes a second
 * download back off while one is active. It also remembers when files were downloaded but not yet
 * applied, so a later non-silent call or executeApplyPendingUpdates applies them. A per-instance
 * local state records how the last run ended and selects the toast and follow-up work in each
 * runnable's finally block.
 */
package com.syrivel.android.updater;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.updater.command.download.ContainerDownloadCommand;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.download.DownloadCommand;
import com.syrivel.android.updater.command.download.LegacyDownloadCommand;
import com.syrivel.android.updater.command.update.DatabaseUpdateCommand;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.android.updater.command.update.NullUpdateCommand;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.FirebaseCrashlyticsUtilsKt;
import com.syrivel.di.KoinScopes;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ForceUpdate implements IForceUpdate {

    /**
     * Handler message codes: END_MESSAGE shows the outcome toast and UPDATE_MESSAGE refreshes the
     * dialog text.
     */
    private static final int END_MESSAGE = 0;
    private static final int UPDATE_MESSAGE = 1;
    /**
     * Shared across instances; writes go through the static synchronized setter so they share the
     * class lock with the check-and-set in createDownloaderRunnable.
     */
    private static GlobalUpdateState globalUpdateState = GlobalUpdateState.IDLE;
    private ProgressDialog progressDialog = null;
    /**
     * A run that applies nothing and hits no error keeps this initial value and ends with the "no
     * updates" toast.
     */
    private LocalTaskUpdateState localUpdateState = LocalTaskUpdateState.NO_UPDATES;
    /**
     * Written on the worker thread by updateProgress and the error handling, then read on the main
     * thread when the handler runs.
     */
    private String messageText = Constants.EMPTY_STRING;
    private Context context;
    /**
     * Bound to the main looper so dialog and Toast calls run on the UI thread although the
     * messages are sent from worker threads. DOWNLOADED_BUT_UPDATE_IS_PENDING has no case, so that
     * outcome shows no toast.
     */
    private Handler progressIndicatorHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            String text;

            switch (msg.what) {
                case END_MESSAGE:
                    switch (localUpdateState) {
                        case NO_UPDATES:
                            text = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates");
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            break;
                        case ERROR:
                            Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                            break;
                        case UPDATED:
                            text = ResourceUtils.INSTANCE.getLocalizedString("force_update_updated");
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            break;
                        case CANCELED:
                            text = ResourceUtils.INSTANCE.getLocalizedString("force_update_cancel_updates");
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case UPDATE_MESSAGE:
                    // The dialog may already be gone when a late UPDATE_MESSAGE arrives, and empty
                    // text is not shown.
                    if (progressDialog != null && !TextUtils.isEmpty(messageText)) {
                        progressDialog.setMessage(messageText);
                    }
                    break;
            }

        }
    };

    public ForceUpdate() {
    }

    @Override
    public void executeDownload(final Context context,
                                final boolean silent,
                                final boolean isSync) {
        executeDownload(context, null, silent, isSync);
    }

    @Override
    public void executeDownload(Context context, Runnable callback, final boolean silent, final boolean isSync) {
        // Stored for the handler's toasts and for applyUpdates, which read the field rather than a
        // parameter.
        this.context = context;

        // Null means the early checks have already handled the request and posted the callback, so
        // no thread is started.
        Runnable downloadRunnable = createDownloaderRunnable(context, callback, silent, isSync);
        if (downloadRunnable != null) {
            new Thread(downloadRunnable).start();
        }

        // Si desea sacar la información de cache que nos genera el webview en segundo plano.
        if (!silent) {
            BaseWebView.cleanJSTemplateWebViewCache(context);
        }
    }

    @Override
    public void executeApplyPendingUpdates(Context context, Runnable callback, final boolean isSync) {
        this.context = context;

        // Null unless the global state says a download is waiting to be applied; in that case the
        // callback is posted straight away.
        Runnable applyingRunnable = createApplyUpdatesRunnable(context, callback, isSync);
        if (applyingRunnable != null) {
            // Created on the calling thread before the worker starts; the worker removes it in its
            // finally block.
            progressDialog = ProgressDialogUtil.create(context, "", ResourceUtils.INSTANCE.getLocalizedString("update_progress_message"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new Thread(applyingRunnable).start();
        } else {
            ATouchMainLooper.runOnUiHandler(callback);
        }
    }

    private Runnable createDownloaderRunnable(final Context context, final Runnable callback, final boolean silent, final boolean isSync) {

        // A non-silent request while updates are pending applies them instead of downloading. A
        // silent request falls through and, since the state is not IDLE, ends at the busy check
        // without doing anything.
        if (!silent
                && ForceUpdate.globalUpdateState == GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return createApplyUpdatesRunnable(context, callback, isSync);
        }

        // Without a network no thread is started; the callback is still posted so the caller is
        // never left waiting.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            if (!silent) {
                String noConnectionStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_connection");
                Toast.makeText(context, noConnectionStr, Toast.LENGTH_SHORT).show();
            }
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        boolean busy;
        // Test and set happen under one class lock, so two callers seeing IDLE at once cannot both
        // move to DOWNLOADING.
        synchronized (ForceUpdate.class) {
            busy = ForceUpdate.globalUpdateState != GlobalUpdateState.IDLE;
            if (!busy) {
                setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);
            }
        }
        if (busy) {
            if (!silent) {
                String forceUpdateRunningStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_running");
                Toast.makeText(context, forceUpdateRunningStr, Toast.LENGTH_SHORT).show();
            }
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        // A dialog failure is only logged; progressDialog may then stay null, and every later use
        // checks for that.
        if (!silent) {
            try {
                progressDialog = ProgressDialogUtil.create(context, "", ResourceUtils.INSTANCE.getLocalizedString("force_update_progress_message"));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception exc) {
                Timber.e(exc);
            }
        }

        return new Runnable() {
            // Set by the dialog's cancel listener on the UI thread and read by the worker thread,
            // hence volatile.
            volatile boolean canceled;

            public void run() {

                try {
                    setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);

                    ForceUpdate.UpdateTask databaseTask = new UpdateTask(new DatabaseUpdateCommand(), new DatabaseDownloadCommand(context));

                    final UpdateCommand updateCommand;
                    // The update command decides whether the downloaded files are applied in this
                    // run; if they are still pending afterwards, the check after the loop marks
                    // them for a later apply.
                    if (silent) {
                        updateCommand = new NullUpdateCommand();
                    } else {
                        updateCommand = new FileUpdateCommand();
                    }

                    UpdateTask updateTask = new UpdateTask(
                            updateCommand,
                            new LegacyDownloadCommand(context),
                            new ContainerDownloadCommand(context));

                    List<UpdateTask> updateTaskList = Arrays.asList(
                            databaseTask,
                            updateTask);

                    // Counts downloads across both tasks, 1 + 2 = 3 here; taskCount is not reset
                    // per task, so progress reads 1 of 3, 2 of 3, 3 of 3.
                    int totalTasks = databaseTask.downloadCommands.size() + updateTask.downloadCommands.size();
                    int taskCount = 0;
                    int appliedUpdateCount = 0;
                    for (ForceUpdate.UpdateTask task : updateTaskList) {
                        // Cancelling is allowed only while this task downloads; the listener is
                        // disabled before its updates are applied.
                        enableCancelListener();

                        for (DownloadCommand downloadCommand : task.downloadCommands) {
                            // Checked only between downloads, so a download in progress finishes
                            // first; returning still runs the finally block with the CANCELED
                            // outcome.
                            if (canceled()) {
                                return;
                            }

                            String templateProgress = ResourceUtils.INSTANCE.getLocalizedString("force_update_download_progress");
                            // Fills the two positional placeholders by plain text replacement
                            // rather than formatting the string.
                            templateProgress = templateProgress
                                    .replace("%1$d", String.valueOf(++taskCount))
                                    .replace("%2$d", String.valueOf(totalTasks));
                            updateProgress(templateProgress, silent);
                            downloadCommand.execute(isSync);
                        }
                        disableCancelListener();

                        // Catches a cancel pressed during the last download, before the updates of
                        // this task are applied.
                        if (canceled()) {
                            return;
                        }

                        // applyUpdates adds 1 for each task whose command had pending work, so the
                        // sum here is 0 to 2.
                        appliedUpdateCount += applyUpdates(task.updateCommands, silent);
                    }

                    if (appliedUpdateCount > 0) {
                        localUpdateState = LocalTaskUpdateState.UPDATED;
                    }

                    // Runs after the UPDATED assignment, so a pending file update takes precedence
                    // over an applied one.
                    if (FileUpdateCommand.hasPendingUpdates(context)) {
                        localUpdateState = LocalTaskUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING;
                    }
                } catch (final Throwable exc) {
                    // Any failure in a download or update ends the whole run as ERROR; a
                    // user-facing message is built only when not silent.
                    FirebaseCrashlyticsUtilsKt.recordExceptionSafe(exc);
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Timber.e(exc);

                    if (!silent) {
                        Throwable showThrowable = exc;

                        // One level of cause is used for the type test and the message, while the
                        // timeout test walks to the innermost cause. Loss of network is tested
                        // first, so it wins over the other cases.
                        if (exc.getCause() != null) {
                            showThrowable = exc.getCause();
                        }

                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            String noConnectionStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_connection");
                            messageText = noConnectionStr;
                        } else if (getCause(showThrowable) instanceof SocketTimeoutException) {
                            String slowConnectionStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_slow_connection");
                            messageText = slowConnectionStr;
                        } else if (showThrowable instanceof DatabaseUpdateCommand.NoUpdateFoundException) {
                            String noUpdateStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates");
                            messageText = noUpdateStr;
                        } else {
                            String generalErrorStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error");
                            messageText = generalErrorStr;
                        }

                        // The exception text follows the localized message after a blank line,
                        // e.g. the general error text, two newlines, then the message.
                        if (showThrowable.getMessage() != null) {
                            messageText += "\n\n" + showThrowable.getMessage();
                        }
                    }
                } finally {
                    // The dialog is removed before END_MESSAGE is sent, so the outcome toast
                    // appears without the dialog.
                    progressDialog = ProgressDialogUtil.delete(progressDialog);

                    // UPDATED always sends the outcome message, even when silent, runs the
                    // post-update work and starts a sync. Pending only records the global state,
                    // which then stays non-IDLE until an apply. NO_UPDATES, ERROR and CANCELED
                    // toast when not silent and sync only when isSync.
                    switch (localUpdateState) {
                        case UPDATED:
                            progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            notifyAndPostUpdateTask(context);
                            setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            startUserDataSyncService(context, isSync);
                            break;
                        case DOWNLOADED_BUT_UPDATE_IS_PENDING:
                            setGlobalUpdateState(GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING);
                            break;
                        default:
                            if (!silent) {
                                progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            }
                            if (isSync) {
                                startUserDataSyncService(context, isSync);
                            }
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            break;
                    }
                    // Posted for every outcome, including cancel and error.
                    ATouchMainLooper.runOnUiHandler(callback);
                }
            }

            void enableCancelListener() {
                if (!silent && progressDialog != null) {
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(dialog -> canceled = true);
                }
            }

            void disableCancelListener() {
                if (!silent && progressDialog != null) {
                    progressDialog.setCancelable(false);
                }
            }

            // Reading the flag also records CANCELED as the run's outcome, which the finally block
            // then reports.
            private boolean canceled() {
                if (canceled) {
                    localUpdateState = LocalTaskUpdateState.CANCELED;
                    return true;
                }
                return false;
            }

            // Walks down to the innermost cause of the chain.
            private Throwable getCause(Throwable cause) {
                Throwable result = cause;
                Throwable temp;
                while ((temp = result.getCause()) != null && result != temp) {
                    result = temp;
                }
                return result;
            }
        };
    }

    private Runnable createApplyUpdatesRunnable(Context context, final Runnable callback, final boolean isSync) {
        // Callers take a null result as "nothing pending" and skip the dialog and the thread.
        if (ForceUpdate.globalUpdateState != GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return null;
        }

        return new Runnable() {
            @Override
            public void run() {
                try {
                    setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                    // The return count is ignored and the state becomes UPDATED whether or not the
                    // command reported pending work.
                    applyUpdates(new FileUpdateCommand(), false);
                    localUpdateState = LocalTaskUpdateState.UPDATED;
                } catch (final Throwable exc) {
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Timber.e(exc);
                } finally {
                    progressDialog = ProgressDialogUtil.delete(progressDialog);
                    if (localUpdateState == LocalTaskUpdateState.UPDATED) {
                        progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                        notifyAndPostUpdateTask(context);
                    }
                    // Checked here because this runnable can also be built from the download path
                    // with a null callback.
                    if (callback != null) {
                        ATouchMainLooper.runOnUiHandler(callback);
                    }
                    // The state returns to IDLE and a sync starts whether applying succeeded or
                    // failed.
                    setGlobalUpdateState(GlobalUpdateState.IDLE);
                    startUserDataSyncService(context, isSync);
                }
            }
        }
                ;
    }

    /**
     * Runs on the worker thread: the edition package is reset before the PostUpdateTask plugins
     * run, then the sync-finished event is posted.
     */
    private void notifyAndPostUpdateTask(Context context) {
        KoinScopes.INSTANCE.getEditionPackage().reset();
        PluginFactory.implementationsOf(PostUpdateTask.class).each().onUpdateApplied(context);
        BaseEventBus.post(new OnSyncFinishedEvent());
    }

    /**
     * Static synchronized, so it takes the same class lock as the busy check in
     * createDownloaderRunnable.
     */
    private static synchronized void setGlobalUpdateState(GlobalUpdateState globalUpdateState) {
        ForceUpdate.globalUpdateState = globalUpdateState;
    }

    /**
     * Returns 1 when the command had pending work and was started, else 0; failures from start
     * propagate to the caller's catch block.
     */
    private int applyUpdates(UpdateCommand updateCommand, boolean silent) throws Throwable {
        int positive = 0;
        if (updateCommand.isPending(context)) {
            String updatingStr = ResourceUtils.INSTANCE.getLocalizedString("force_update_applying_progress");
            updateProgress(updatingStr, silent);
            updateCommand.start(context);
            positive++;
        }
        return positive;
    }

    /**
     * Silent runs skip both the text update and the handler post.
     */
    private void updateProgress(String message, boolean silent) {
        if (!silent) {
            messageText = message;
            progressIndicatorHandler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    private void startUserDataSyncService(Context context, boolean isSync) {
        UserDataService.buildFullSync(context, isSync, "ForceUpdate.startUserDataSyncService");
    }

    /**
     * Pairs one update command with the downloads that must finish before it is applied.
     */
    class UpdateTask {
        final UpdateCommand updateCommands;
        final List<DownloadCommand> downloadCommands;

        UpdateTask(UpdateCommand updateCommands,
                   DownloadCommand... downloadCommands) {
            // The varargs are copied into a new list, whose size feeds the progress total.
            this.downloadCommands = new ArrayList<>();
            this.updateCommands = updateCommands;
            Collections.addAll(this.downloadCommands, downloadCommands);
        }
    }

    /**
     * Outcome of one run on this instance; it picks the toast and the follow-up steps in the
     * finally blocks.
     */
    private enum LocalTaskUpdateState {
        NO_UPDATES,
        UPDATED,
        ERROR,
        DOWNLOADED_BUT_UPDATE_IS_PENDING,
        CANCELED
    }

    /**
     * Usual cycle: IDLE, DOWNLOADING, optionally DOWNLOADED_BUT_UPDATE_IS_PENDING, then
     * APPLYING_UPDATES and back to IDLE.
     */
    public enum GlobalUpdateState {
        IDLE,
        DOWNLOADING,
        DOWNLOADED_BUT_UPDATE_IS_PENDING,
        APPLYING_UPDATES
    }
}
