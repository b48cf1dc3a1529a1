/*
 * Adds a geolocation entry to a host preference screen and keeps its title and icon in step with
 * location, Bluetooth and show state. The constructor creates a PermissionManager given an inner
 * listener, and fixes canUseGeolocation from whether Bluetooth exists. buildPreferenceView
 * inflates the entry only when the location or beacons feature is included, then fires the current
 * location status through the manager. Clicking opens GeolocationSettingsActivity or asks for
 * device location permission. Pause and resume switch the manager's observers off and on.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

public class PoleStarPreferenceBuilder implements PreferencesBuilder {
    private final PermissionManager permissionManager;
    private final PreferenceFragmentCompat preferenceFragment;
    /**
     * Fixed at construction; when false the entry is disabled and observers are never toggled.
     */
    private final boolean canUseGeolocation;
    private Preference preference;

    PoleStarPreferenceBuilder(PreferenceFragmentCompat preferenceFragmentCompat){
        preferenceFragment = preferenceFragmentCompat;
        permissionManager = PermissionManager.newInstance(preferenceFragmentCompat.getActivity(), new PermissionListener());
        canUseGeolocation = permissionManager.bluetoothExists();
    }

    @Override
    public void buildPreferenceView(String rootKey){
        if(PermissionManager.checkFeatureIncluded(preferenceFragment.getContext(), PermissionManager.IncludedFeatures.LOCATION) || PermissionManager.checkFeatureIncluded(preferenceFragment.getContext(), PermissionManager.IncludedFeatures.BEACONS)) {
            preferenceFragment.addPreferencesFromResource(R.xml.polestar_preference);
            preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.polestar_geolocation_preference_key));
            if (preference != null) {
                // The manager was given PermissionListener at construction, and the current
                // location status is fired through it here.
                permissionManager.fireLocationStatusChanged(permissionManager.isLocationEnabled());
                if (canUseGeolocation) {
                    preference.setOnPreferenceClickListener((cpreference) -> {
                        // Outside a live show, the settings screen opens whatever the location
                        // status.
                        if (permissionManager.isLocationEnabled() || !permissionManager.isShowLive()) {
                            Intent lIntent = new Intent(preferenceFragment.getActivity(), GeolocationSettingsActivity.class);
                            preferenceFragment.startActivity(lIntent);
                        } else {
                            permissionManager.showDeviceLocationPermissions(preferenceFragment.getActivity());
                        }
                        return false;
                    });
                } else {
                    preference.setEnabled(false);
                }

                preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString(
                        "polestar_geolocation_preference_title"));
                preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString(
                        "polestar_geolocation_preference_summary"));
            }
        }
    }

    @Override
    public void pausePreferenceView(){
        if(canUseGeolocation) {
            permissionManager.resumeObservers(false);
        }
    }

    @Override
    public void resumePreferenceView(){
        if(canUseGeolocation) {
            permissionManager.resumeObservers(true);
        }
    }

    public void checkForPermission(){
        boolean lLocationPermissionGranted = false;
        // && binds tighter than ||, so the test is (fine location granted and Bluetooth on) or not
        // live; e.g. outside a live show it counts as granted without any permission.
        if(    ContextCompat.checkSelfPermission(preferenceFragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && permissionManager.isBluetoothEnabled()  || !permissionManager.isShowLive()) {
                lLocationPermissionGranted = true;
        }

        setViews(lLocationPermissionGranted);
    }

    private void setViews(boolean geolocationEnabled){
        if (preference != null) {
            // The title shows the normal text when enabled, else an enable prompt if Bluetooth
            // exists, else a not-available text; the icon is a warning whenever geolocation is not
            // enabled.
            preference.setTitle(geolocationEnabled ? ResourceUtils.INSTANCE.getLocalizedString(
                    "polestar_geolocation_preference_title") : canUseGeolocation ? ResourceUtils.INSTANCE.getLocalizedString("polestar_geolocation_preference_title_enable") : ResourceUtils.INSTANCE.getLocalizedString("polestar_geolocation_preference_title_not_available"));
            preference.setIcon(geolocationEnabled ? R.drawable.ic_geolocation : R.drawable.ic_warning);
        }
    }

    private class PermissionListener implements PermissionCallbacks {

        @Override
        public void onLocationStatusChanged(boolean canUseGeolocation) {
            boolean lLocationPermissionGranted = false;
            // Non-short-circuit & still calls isBluetoothEnabled when the status is false; & binds
            // before ||, so a non-live show always counts as granted.
            if (canUseGeolocation & permissionManager.isBluetoothEnabled() || !permissionManager.isShowLive()) {
                lLocationPermissionGranted = true;
            }
            setViews(lLocationPermissionGranted);
        }

        @Override
        public void onNotificationStatusChanged(boolean canUseGeolocation) {}

        @Override
        public void onBluetoothStatusChanged(int pState) {
            // Here canUseGeolocation is the outer field, so Bluetooth events are ignored when the
            // device has no Bluetooth; otherwise the view is recomputed from the current location
            // status.
            if(canUseGeolocation) {
                onLocationStatusChanged(permissionManager.isLocationEnabled());
            }
        }
    }

}
