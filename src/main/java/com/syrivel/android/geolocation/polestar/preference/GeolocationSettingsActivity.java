/*
 * Builds the screen: after the base activity's onCreate it titles the action bar with a localized
 * string, then puts a new GeolocationSettingsFragment into the content view.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * Geolocation and beacon settings, opened from the geolocation entry of the settings screen
 * (PoleStarPreferenceBuilder). Hosts GeolocationSettingsFragment.
 */
public class GeolocationSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title is set
        // only when one exists.
        if (actionBar != null) {
            actionBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("polestar_geolocation_preference_title"));
        }

        // replace rather than add keeps a single fragment in the content view when onCreate runs
        // again after the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new GeolocationSettingsFragment())
                .commit();
    }

}
