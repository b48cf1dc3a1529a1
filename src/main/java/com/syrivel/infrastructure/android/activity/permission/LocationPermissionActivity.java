/*
 * Onboarding screen that asks the user to turn on location. Yes stores the in-app flag as true and
 * hands off to the PermissionManager's device location flow. No stores false and closes the screen
 * with a slide animation. The screen finishes itself once a location status event arrives and the
 * manager reports location enabled.
 */
package com.syrivel.infrastructure.android.activity.permission;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

public class LocationPermissionActivity extends PermissionActivity {

    @Override
    protected YesNoButtonFragment newFragment() {
        int layout = R.layout.onboarding_yes_no;

        int image;
        // When the LOCATION feature is not included, this screen serves for beacons instead. The
        // image and the tracked page name in onResume both switch on this same check.
        if (PermissionManager.checkFeatureIncluded(this, PermissionManager.IncludedFeatures.LOCATION)) {
            // GEOLOCATION
            image = R.drawable.permission_geolocation;
        } else {
            // BEACONS
            image = R.drawable.permission_proximity;
        }

        return StartupScreenFragmentFactory.newFragment(YesNoButtonFragment.class, layout, image);
    }

    @Override
    public void onYes() {
        ContainerPreferencesKt.globalPreference(this)
                .edit()
                .putBoolean("geolocation_enable_key", true)
                .apply();

        // The preference is written before the device flow starts, so the in-app flag stays on
        // even if the user then declines the system prompts.
        getPermissionManager().showDeviceLocationPermissions(this);
    }

    @Override
    public void onNo() {
        ContainerPreferencesKt.globalPreference(this)
                .edit()
                .putBoolean("geolocation_enable_key", false)
                .apply();

        super.onNo();
        // Runs after super.onNo(), which finishes the activity, so the exit slides right instead
        // of using the default transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        // The event argument is ignored and the manager is asked again, so the screen closes only
        // when the manager's own check reports location enabled.
        if (getPermissionManager().isLocationEnabled()) {
            finish();
        }
    }

    @Override
    public void onBluetoothStatusChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((ATouchApplication) getApplication()).addPageToNavigationHistory(
                PermissionManager.checkFeatureIncluded(this, PermissionManager.IncludedFeatures.LOCATION)  ? "PermissionsLocationView" : "PermissionsBeaconView", false, "");
    }
}
