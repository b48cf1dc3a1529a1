/*
 * Rebuilds the edition dependency scope, then walks a queue of startup screens. Each screen except
 * the last is started for a result, and its return shows the next one. The last is started
 * directly, the DecoratedIntent passed on from ApplicationLoaderActivity is processed, and this
 * activity finishes. The queue starts as onboarding then home, and the notification permission
 * page is put between them when needed.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.di.KoinScopes;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.activity.permission.NotificationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the edition scope, then shows OnboardingActivity, on a first launch the notification
 * permission page, and HomeActivity.
 */
public class EditionLoaderActivity extends AppCompatActivity {

    private static final int STARTUP_EDITION_FINISHED_REQUEST_CODE = 3653;

    /**
     * Screens are taken from the front as each is shown, so the list is empty once the last one
     * starts.
     */
    private final List<Class> startupActivities = new ArrayList<Class>() {{
        add(OnboardingActivity.class);
        add(HomeActivity.class);
    }};

    DecoratedIntent decoratedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset comes before invoke, so the scope is rebuilt for the edition set up before this
        // activity starts.
        KoinScopes.INSTANCE.getEditionPackage().reset();
        KoinScopes.INSTANCE.getEditionPackage().invoke();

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
        EditionPreferences.INSTANCE.setSplashscreenDisplayed(false);

        decoratedIntent  = getIntent().getParcelableExtra(DecoratedIntent.class.toString());

        // On the first launch, the notification permission page follows the onboarding while
        // notifications are off.
        PermissionManager permissionManager = PermissionManager.newInstance(getApplicationContext());
        if (permissionManager.shouldShowPermissionPageAtAppLaunch() && !permissionManager.isNotificationEnabled()) {
            // Index 1 puts it after OnboardingActivity and before HomeActivity, so the order
            // becomes onboarding, permission, home.
            startupActivities.add(1, NotificationPermissionActivity.class);
        }

        showStartupScreen();

    }

    private void showStartupScreen() {
        Class startupActivity;

        // The list is empty only if this runs again after the last screen was shown, and
        // HomeActivity is then the fallback.
        if (startupActivities.size() == 0) {
            startupActivity = HomeActivity.class;
        } else {
            startupActivity = startupActivities.remove(0);
        }

        final Intent intent = new Intent(this, startupActivity);

        // With three screens, onboarding and permission are started for a result, and home, being
        // last, is started directly.
        if (startupActivities.size() == 0) {
            startActivity(intent);

            // This is null when the launch intent carried none; otherwise it is processed once,
            // after the last screen is started.
            if(decoratedIntent != null) {
                decoratedIntent.processIntent(this);
            }
            finish();
        } else {
            startActivityForResult(intent, STARTUP_EDITION_FINISHED_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code, a cancel included, moves on to the next screen.
        if (requestCode == STARTUP_EDITION_FINISHED_REQUEST_CODE) {
            showStartupScreen();
        }
    }

}
