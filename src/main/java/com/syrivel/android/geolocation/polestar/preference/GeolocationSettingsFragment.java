/*
 * Geolocation settings screen, inflated from a preference XML resource. onCreatePreferences loads
 * the resource and then initPreferenceStates, which sets the click threshold, category and
 * permission manager before the init methods that use them. Each toggle stores its checked state
 * in EditionPreferences when clicked. The problem entry either shows the show's dates or is
 * removed while the show is live. The version entry shows file and database versions and counts
 * clicks to switch a geolocation dev mode on or off; while dev mode is on, the category title ends
 * with "!".
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

public class GeolocationSettingsFragment extends PreferenceFragmentCompat {
	/**
	 * Position in the dev mode cycle: below the threshold it counts up, equal to it enables, above
	 * it disables and resets to 1.
	 */
	private int devModeActivationClickCounter;
	/**
	 * Loaded from an integer resource when the preferences are created.
	 */
	private int MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE;
    private PreferenceCategory geolocPreferenceCategory;
    private PermissionManager permissionManager;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.polestar_preference_screen);
        initPreferenceStates();
    }

	private void initPreferenceStates(){
        // Must be set before initVersionPreference, whose click listener compares the counter
        // against it.
        MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE = getResources().getInteger(R.integer.polestar_geolocation_dev_mode_clicks);
    	geolocPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.polestar_geolocation_category_key));
    	geolocPreferenceCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString(
    			"polestar_geolocation_preference_title"));
        // Used later by initProblemsPreference and the version click listener.
        permissionManager = PermissionManager.newInstance(getActivity());
    	// The category is assigned just above, so this call can set its title.
    	updateGeolocationDevModeStatus();
        initBeaconPreference();
    	initEnabledPreference();
    	initProblemsPreference();
    	initVersionPreference();
    }

	private void initBeaconPreference(){
		PreferenceCategory lBeaconCategory = (PreferenceCategory) findPreference(getString(R.string.polestar_beacon_category_key));
		lBeaconCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString("polestar_beacon_category_title"));

		if (lBeaconCategory != null) {
			// Without the beacon feature, the whole beacon category is removed from the screen.
			if (PermissionManager.checkFeatureIncluded(getActivity(), PermissionManager.IncludedFeatures.BEACONS)) {

				String enabledPrefKey = getString(R.string.polestar_beacon_preference_enable_key);
				final TwoStatePreference enabledPref = (TwoStatePreference) findPreference(enabledPrefKey);
				enabledPref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("polestar_beacon_preference_enable_title"));
				// Defaults to enabled when nothing is stored, and the value is written back at
				// once so the key exists from then on.
				boolean enabled = EditionPreferences.INSTANCE.get().getBoolean(enabledPrefKey, true);
				enabledPref.setChecked(enabled);

				EditionPreferences.INSTANCE.get().edit().putBoolean(enabledPrefKey, enabled).apply();
				// The listener runs after the toggle has flipped, so isChecked is the new state;
				// returning false keeps the default click handling.
				enabledPref.setOnPreferenceClickListener((preference) -> {
					EditionPreferences.INSTANCE.get().edit().putBoolean(enabledPrefKey, enabledPref.isChecked()).apply();
					return false;
				});

				final TwoStatePreference repeatablePref = (TwoStatePreference) findPreference(getString(R.string.polestar_beacon_preference_repeatable_key));
				repeatablePref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("polestar_beacon_preference_repeatable_title"));
				repeatablePref.setSummary(ResourceUtils.INSTANCE.getLocalizedString("polestar_beacon_preference_repeatable_summary"));
				// Stored under a literal key rather than the preference's resource key; defaults
				// to false.
				String repeatablePrefKey = "BEACON_NOTIFICATION_REPEATABLE";
				boolean repeatable = EditionPreferences.INSTANCE.get().getBoolean(repeatablePrefKey, false);

				repeatablePref.setChecked(repeatable);

				EditionPreferences.INSTANCE.get().edit().putBoolean(repeatablePrefKey, repeatable).apply();
				repeatablePref.setOnPreferenceClickListener((preference) -> {
					EditionPreferences.INSTANCE.get().edit().putBoolean(repeatablePrefKey, repeatablePref.isChecked()).apply();
					return false;
				});
			} else {
				getPreferenceScreen().removePreference(lBeaconCategory);
			}
		}


	}

	private void initEnabledPreference(){
		final String enabledPrefKey = getString(R.string.polestar_geolocation_preference_enable_key);
		final TwoStatePreference enabledPref = (TwoStatePreference) findPreference(enabledPrefKey);
		if (enabledPref != null) {
			// Defaults to true when nothing is stored; unlike the beacon toggle, nothing is
			// written until the user clicks.
			enabledPref.setChecked(EditionPreferences.INSTANCE.get().getBoolean(enabledPrefKey, true));
			enabledPref.setOnPreferenceClickListener((preference) -> {
				boolean enabled = ((CheckBoxPreference) preference).isChecked();
				EditionPreferences.INSTANCE.get().edit().putBoolean(enabledPrefKey, enabled).apply();
				return false;
			});
		}
	}


	private void initProblemsPreference(){
		FragmentActivity activity = getActivity();
		final Preference lProblemDatesPref = findPreference(getString(R.string.polestar_preference_problem_dates_key));
		lProblemDatesPref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("polestar_preference_problem_title"));
		lProblemDatesPref.setSummary(ResourceUtils.INSTANCE.getLocalizedString("polestar_preference_problem_sdk_title"));
		if (lProblemDatesPref != null) {
			// While the show is live the entry is removed; otherwise its summary is replaced by a
			// message holding today's date and the opening and closing dates.
			if (permissionManager.isShowLive()) {
				geolocPreferenceCategory.removePreference(lProblemDatesPref);
			} else {
				// Index 0 is used as the opening date and index 1 as the closing date.
				Date[] showDates = PermissionManager.getShowDates(activity);
				String currentDateString = DateUtils.INSTANCE.formatShortDayShortMonthYear(new Date());
				String openingDateString = DateUtils.INSTANCE.formatShortDayShortMonthYear(showDates[0]);
				String closingDateString = DateUtils.INSTANCE.formatShortDayShortMonthYear(showDates[1]);
				lProblemDatesPref.setSummary(String.format(ResourceUtils.INSTANCE.getLocalizedString("polestar_preference_problem_summary"), currentDateString,
						openingDateString, closingDateString));
			}
		}
	}

	private void initVersionPreference(){
		final String lVersionPrefKey = getString(R.string.polestar_preference_version_key);
		final Preference lVersionPref = findPreference(lVersionPrefKey);
		lVersionPref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("preference_version_title"));
		if (lVersionPref != null) {
			// The file version comes from stored preferences and is empty when unset; the database
			// version is -1 when the query fails.
			String lFileVersionNumber = EditionPreferences.INSTANCE.get().getString(lVersionPrefKey, "");
			int lDbVersionNumber = readIntegerFromDatabase(getContext());
			lVersionPref.setSummary(String.format(ResourceUtils.INSTANCE.getLocalizedString("polestar_preference_version_summary"),
					lFileVersionNumber,
					lDbVersionNumber));

			// With threshold 7: clicks 1 to 6 raise the counter to 7, click 7 enables dev mode and
			// sets 8, and the next click disables it and resets to 1. If dev mode is already on,
			// starting above the threshold makes the first click disable it.
			devModeActivationClickCounter = 1;
			if (PermissionManager.isGeolocationDevMode(getContext())) {
				devModeActivationClickCounter = MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE + 1;
			}

			// Repeated clicks on the version entry toggle the geolocation dev mode
			lVersionPref.setOnPreferenceClickListener((preference) -> {
				if (devModeActivationClickCounter < MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
					devModeActivationClickCounter++;
				} else if (devModeActivationClickCounter == MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
					permissionManager.enableGeolocationDevMode(true);
					updateGeolocationDevModeStatus();
					devModeActivationClickCounter++;
				} else if (devModeActivationClickCounter > MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
					permissionManager.enableGeolocationDevMode(false);
					updateGeolocationDevModeStatus();
					devModeActivationClickCounter = 1;
				}
				return false;
			});
		}
	}

	/**
	 * Runs a query named by a string resource and parses its string result as an int; any
	 * exception, including a non-numeric result, leaves -1.
	 */
	public static int readIntegerFromDatabase(Context context){
		int pDbVersionInt = -1;
		try {
			pDbVersionInt = Integer.parseInt(
					SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_polestar_pdb_version).execForString(""));
		} catch (Exception e) { }
		return pDbVersionInt;
	}

	private void updateGeolocationDevModeStatus(){
		// The title is reset first, so repeated calls never stack "!" suffixes.
		geolocPreferenceCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString(
				"polestar_geolocation_preference_title"));
    	if(PermissionManager.isGeolocationDevMode(getContext())){
    		geolocPreferenceCategory.setTitle( geolocPreferenceCategory.getTitle() + "!" );
    	}
    }
}
