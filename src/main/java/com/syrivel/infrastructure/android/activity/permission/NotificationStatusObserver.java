/*
 * Reports whether the app may post notifications and opens the app's notification settings page.
 * showAppNotificationSettings launches that screen through FragmentUtils with request code 103.
 * When the result comes back, it reads areNotificationsEnabled() again and sends the value
 * straight to the PermissionCallbacks, bypassing the PermissionManager.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

class NotificationStatusObserver extends AbstractPermissionStatusObserver {

    private final NotificationManagerCompat notificationManagerCompat;

    NotificationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
        notificationManagerCompat = NotificationManagerCompat.from(getContext());
    }

    @Override
    public boolean enabled() {
        return notificationManagerCompat.areNotificationsEnabled();
    }

    static boolean isFeatureIncluded(Context context) {
        return PushPreferencesProvider.isPushNotificationComponentIncluded(context);
    }

    void showAppNotificationSettings(final FragmentActivity fragmentActivity) {
        final int resolution = 103;
        FragmentUtils.ActivityResultCallback listener = new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (resolution == requestCode) {
                    // resultCode is ignored, and the current state is read again instead.
                    getCallback().onNotificationStatusChanged(enabled());
                }
            }
        };

        FragmentUtils.startActivityForResult(fragmentActivity, getNotificationSettingsPageIntent(getContext()), resolution, listener);
    }

    private Intent getNotificationSettingsPageIntent(Context context) {
        Intent intent = new Intent();
        final String packageName = context.getPackageName();
        // This action string is the value of Settings.ACTION_APP_NOTIFICATION_SETTINGS. The
        // package is supplied under the EXTRA_APP_PACKAGE key and under the older app_package and
        // app_uid keys, so the page can locate the app on releases that read either set.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        return intent;
    }
}
