/*
 * Decides whether location is usable, which needs both the device location mode on and
 * ACCESS_FINE_LOCATION granted, and leads the user through fixing whichever part is missing.
 * showPermissionSettings starts at the device step if location is off and goes through
 * LocationSettingHelper. It then checks again and moves on to the runtime permission request. Each
 * step ends by firing a location status event on the PermissionManager. While started, a receiver
 * for provider changes reports the combined status as it changes.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

class LocationStatusObserver extends AbstractPermissionStatusObserver {

    private static Boolean featureIncluded;

    LocationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
    }

    @Override
    protected boolean enabled() {
        return enabledForDevice()		// location available on device?
                && enabledForApp();		// location available for this application?
    }

    static boolean featureIncluded() {
        return PermissionManager.getResourceBool("polestar_geolocation_enabled");
    }

    private boolean enabledForDevice() {
        // Starts at 0, which equals LOCATION_MODE_OFF, so a missing setting is reported as
        // location off.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private boolean enabledForApp() {
        // Only the fine permission is checked, so a grant of coarse location alone leaves this
        // false.
        return selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void showDeviceLocationSettings(final FragmentActivity fragmentActivity) {
        LocationSettingHelper.checkLocationSettings(fragmentActivity, () -> showDeviceLocationSettingsResult(fragmentActivity));
    }

    private void showDeviceLocationSettingsResult(final FragmentActivity fragmentActivity) {
        // The helper's callback carries no outcome, so the device mode is read again here to
        // decide whether to go on to the app permission step.
        if (enabledForDevice()) {
            showAppLocationSettings(fragmentActivity);
        } else {
            // Can't explicitly disable location just fire disabled event...
            getPermissionManager().fireLocationStatusChanged(false);
        }
    }

    private void showAppLocationSettings(final FragmentActivity fragmentActivity) {
        if (enabledForApp()) {
            // The permission is already held, so enabled() depends only on the device mode here,
            // and the event is fired without prompting.
            getPermissionManager().fireLocationStatusChanged(enabled());
        } else {
            final int resolution = 104;
            // The listener ignores grantResults and recomputes enabled(), which reads the actual
            // permission state after the dialog closes.
            FragmentUtils.RequestPermissionsResultCallback listener = (requestCode, permissions, grantResults) -> {
                if (resolution == requestCode) {
                    getPermissionManager().fireLocationStatusChanged(enabled());
                }
            };

            // Both permissions are requested together under request code 104, which the listener
            // above matches.
            String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

            FragmentUtils.requestPermissionsResult(fragmentActivity, locationPermissions, resolution, listener);
        }
    }

    void showPermissionSettings(final FragmentActivity fragmentActivity) {
        // Device location is handled first because the permission alone does not make location
        // usable. Once location is on, the device branch goes on to the permission step.
        if (enabledForDevice()) {
            showAppLocationSettings(fragmentActivity);
        } else {
            showDeviceLocationSettings(fragmentActivity);
        }
    }

    public void start() {
        // Unregistering first keeps repeated start() calls from registering the receiver twice.
        stop();
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(locationReceiver, filter);
    }

    public void stop() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered, as on the first
            // call from start(). That case is ignored.
            getContext().unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException e) {
            // we're protected against a potential illegal state, so ignore...
        }
    }

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The intent's contents are not read. The full combined status is recomputed on
                // every provider change.
                getPermissionManager().fireLocationStatusChanged(enabled());
            }
        }
    };
}
