/*
 * Onboarding screen that asks the user to allow notifications. Yes hands off to the
 * PermissionManager's notification settings flow, and No keeps the inherited behaviour of closing
 * the screen. The screen closes itself once a notification status event arrives and the manager
 * reports notifications enabled. It records the page in navigation history on every resume.
 */
package com.syrivel.infrastructure.android.activity.permission;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

public class NotificationPermissionActivity extends PermissionActivity {

    @Override
    protected YesNoButtonFragment newFragment() {
        int layout = R.layout.onboarding_yes_no;
        int image = R.drawable.permission_notification;
        return StartupScreenFragmentFactory.newFragment(YesNoButtonFragment.class, layout, image);
    }

    @Override
    public void onBluetoothStatusChanged(int state) {
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
        // Asks the manager again instead of trusting the event argument before finishing.
        if (getPermissionManager().isNotificationEnabled()) {
            finish();
        }
    }

    @Override
    public void onYes() {
        getPermissionManager().showNotificationSettings(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((ATouchApplication) getApplication()).addPageToNavigationHistory("PermissionsPushNotificationsView", false, "");
    }
}
