package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerAssetsService;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import timber.log.Timber;

/**
 * The startup activity works in this order.
 * - onCreate
 * - Check for a. an active edition, b. a direct launch edition in the container config
 * - If one of the two exists, skip the edition selection screen and go to EditionLoaderActivity,
 *   else show the edition selection screen.
 * - The policy screen is shown first if it has to be displayed.
 * - Startup tasks run once, then post-startup tasks run in the background.
 */
public class ApplicationLoaderActivity extends AppCompatActivity {

    /**
     * The policy screen and the startup screens share this code. Any result carrying it moves the
     * chain on in onActivityResult.
     */
    private static final int STARTUP_ACTIVITY_FINISHED_REQUEST_CODE = 2612;

    /**
     * Queue of screens still to show. showStartupScreen removes the head each time it runs.
     */
    private final List<Class> startupActivities = new ArrayList<>();
    /**
     * showStartupScreen runs again after each returned screen, so this flag keeps the startup
     * tasks from running more than once.
     */
    private boolean started = false;

    DecoratedIntent decoratedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brought to front with no extras means a launcher relaunch onto an existing task.
        // Launches that carry extras still go through start().
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (getIntent().getExtras() == null) {
                // this means we were started via the launcher and there was a previous activity, so we don't show this.
                finish();
                return;
            }
        }

        start();
    }

    @Override
    public void onBackPressed() {
        // We don't want to be able to cancel the loading of the app - i.e. this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        // Set a displayable theme so a blank screen is shown while loading goes on.
        setTheme(R.style.Theme_SherpaCore_AppCompat);
        super.onStart();
    }

    private void start() {

        // This may be null. It is forwarded unchanged to the next screen.
        decoratedIntent  = getIntent().getParcelableExtra(DecoratedIntent.class.toString());

        ContainerAssetsService.copyAssets(this, "packages");

        ContainerEdition edition = ContainerCore.INSTANCE.getActiveEdition(this);

        if (edition == null) {
            // No Existing Edition
            ContainerConfig containerConfig = ContainerConfig.containerConfig(this);
            // A direct launch needs both the edition and the branch set, and at least one existing
            // package for them.
            if (StringUtils.isNotEmpty(containerConfig.directActivTouchLaunchEdition) && StringUtils.isNotEmpty(containerConfig.githubBranch)) {
                if (directLaunchEditionStillAvailable(containerConfig)) {
                    edition = new ContainerEdition(containerConfig.directActivTouchLaunchEdition, containerConfig.githubBranch);
                }
            }
        }

        // Exactly one screen is queued here. showStartupScreen therefore starts it directly and
        // finishes this activity rather than waiting for a result.
        if (edition != null) {
            ContainerCore.INSTANCE.initEdition(this, edition);
            startupActivities.add(EditionLoaderActivity.class);
        } else {
            startupActivities.add(EditionSelectionActivity.class);
        }

        EditionPreferences.INSTANCE.setLockRestart(false);



        // The policy comes first. Its result returns through onActivityResult, which then calls
        // showStartupScreen.
        if (PolicyManager.shouldDisplayPolicy(this)) {
            showPolicy();
        } else {
           showStartupScreen();
        }

    }

    private boolean directLaunchEditionStillAvailable(ContainerConfig containerConfig) {
        int packages = ContainerAPI.noOfExistingPackages(this ,containerConfig.directActivTouchLaunchEdition, containerConfig.githubBranch);
        return packages > 0;
    }

    private void runStartupTasks() {


        // Only UnableToStartApplicationException is caught: it is logged, the remaining startup
        // tasks are skipped and loading goes on. Other exceptions propagate on the main thread.
        try {
            for (StartupTask it : PluginFactory.implementationsOf(StartupTask.class)) {
                it.run(this);
            }
        } catch (UnableToStartApplicationException e) {
            Timber.e(e);
        }

    }

    private void runPostStartupTasks() {
        // Any exception stops the remaining post-startup tasks and goes to shutdownWithError.
        // Because it is caught here, onPostExecute still runs.
        try {
            for (PostStartupTask it : PluginFactory.implementationsOf(PostStartupTask.class)) {
                it.run(this);
            }
        } catch (Exception e) {
            shutdownWithError(e);
        }
    }

    private void runPostStartupTasksAsync() {
        // This activity usually finishes before the background work completes, so the completion
        // callback must not depend on this activity's UI.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... aVoid) {
                runPostStartupTasks();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                backgroundTasksCompleted();
            }

        }.execute();
    }

    /**
     * Called from the background thread, so the dialog is posted to the UI thread. Pressing OK
     * finishes this activity. Once this activity has finished, its window is gone and the error is
     * only logged and reported.
     */
    private void shutdownWithError(Exception e)
    {
        Timber.e(e);
        ATouchApplication.sendCrashReport(this, e);

        runOnUiThread(() -> {
            if (!isFinishing()) {
                DialogBuilderFactory.newAlertDialogBuilder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.app_name)
                        .setMessage(ResourceUtils.INSTANCE.getLocalizedString("unable_to_init_application"))
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> finish())
                        .show();
            }
        });
    }

    /**
     * Runs on the main thread after the post-startup tasks, even when one of them failed.
     */
    private void backgroundTasksCompleted() {
        ContainerPreferencesKt.setApplicationLoaderActivityFinished(this);
        BaseEventBus.post(new OnFinishLoadingAppEvent());
    }

    private void showStartupScreen() {
        // Background tasks start only after the policy screen, if any, has returned.
        startBackgroundTasks();

        Class startupActivity;

        // An empty queue falls back to HomeActivity.
        if (startupActivities.size() == 0) {
            startupActivity = HomeActivity.class;
        } else {
            startupActivity = startupActivities.remove(0);
        }

        final Intent intent = new Intent(this, startupActivity);
        intent.putExtra(DecoratedIntent.class.toString(), this.decoratedIntent);

        // On the last screen the app is marked loaded, the screen is started normally and this
        // activity finishes. Otherwise its result is awaited before showing the next one.
        if (startupActivities.size() == 0) {
            ATouchApplication.getInstance(this).setApplicationAsLoaded();
            startActivity(intent);
            finish();
        } else {
            startActivityForResult(intent, STARTUP_ACTIVITY_FINISHED_REQUEST_CODE);
        }
    }

    /**
     * Show the policy activity
     */
    private void showPolicy() {
        startActivityForResult(new Intent(this, PolicyMainActivity.class), STARTUP_ACTIVITY_FINISHED_REQUEST_CODE);
    }

    /**
     * Run the startup tasks and start the post-startup tasks in the background, only once
     */
    private void startBackgroundTasks(){
        if (!started) {
            started = true;
            runStartupTasks();
            runPostStartupTasksAsync();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored, so a cancelled screen still advances the chain.
        if (requestCode == STARTUP_ACTIVITY_FINISHED_REQUEST_CODE) {
            showStartupScreen();
        }
    }

}
