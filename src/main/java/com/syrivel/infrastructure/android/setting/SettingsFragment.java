/*
 * Main settings list. onCreatePreferences inflates the XML, fills in the about summary, wires the
 * manual sync and agenda entries, and then asks each PluginFactory preference-builder factory for
 * a builder that adds its own entries under the settings section; when there are no factories,
 * that section is removed. The builders are kept in preferenceBuilders so the lifecycle callbacks
 * can reach them: onStart resumes them, onStop pauses them, and onResume has any
 * PoleStarPreferenceBuilder recheck its permission.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.syrivel.android.R;
import com.syrivel.android.geolocation.polestar.preference.PoleStarPreferenceBuilder;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Filled only by initExtraSettings. It holds every plugin builder so the lifecycle callbacks
     * can reach them all.
     */
    private List<PreferencesBuilder> preferenceBuilders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey chooses which subscreen of the XML to show; null shows the root screen.
        setPreferencesFromResource(R.xml.settings, rootKey);

        initAboutText();

        initSynchronizationPreferences();

        initAgendaPreferences();

        initExtraSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Builders are paused whenever the fragment stops, matching the resume in onStart.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            preferencesBuilder.pausePreferenceView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builders are resumed in the same order their factories were returned.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            preferencesBuilder.resumePreferenceView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs each time the fragment comes back to the foreground, so the permission state
        // is checked again then.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            if (preferencesBuilder instanceof PoleStarPreferenceBuilder)
                ((PoleStarPreferenceBuilder)preferencesBuilder).checkForPermission();
        }
    }

    private void initAboutText() {
        String aboutTextPreferenceKey = getString(R.string.preference_version_key);
        Preference preference = findPreference(aboutTextPreferenceKey);

        // The about text needs a Context to read the package info and the user's locale.
        preference.setSummary(SettingUtil.getAboutApplicationText(getActivity()));
    }

    private void initExtraSettings() {
        List<PreferenceBuilderFactory> preferenceBuilderFactories = PluginFactory.createPreferenceBuilderFactories();
        String settingsSectionKey = getString(R.string.settings_preference_key);
        // An empty factory list means no plugin adds any settings, so the whole section is removed
        // instead of being shown empty.
        if (preferenceBuilderFactories.isEmpty()) {
            // Settings should not be available
            removeSettingSection(settingsSectionKey);
        } else {
            for (PreferenceBuilderFactory preferenceBuilderFactory : preferenceBuilderFactories) {
                // Each builder gets this fragment so it can add its entries under the section key
                // passed to it.
                PreferencesBuilder preferencesBuilder = preferenceBuilderFactory.createPreferenceBuilder(this);
                preferencesBuilder.buildPreferenceView(settingsSectionKey);
                preferenceBuilders.add(preferencesBuilder);
            }
        }
    }

    private void removeSettingSection(String settingsSectionKey) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference preference = findPreference(settingsSectionKey);
        // The section is removed only if it is present in the inflated screen.
        if (preference != null) {
            preferenceScreen.removePreference(preference);
        }
    }

    /**
     * Initializes the manual synchronization and its listener.
     */
    private void initSynchronizationPreferences() {

        String manualSynchroKey = getString(R.string.manual_synchronization_preference_key);
        Preference preference = findPreference(manualSynchroKey);
        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("manual_synchronization_description"));
        preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("manual_synchronization_summary"));
        if (preference != null) {
            preference.setOnPreferenceClickListener(clickedPreference -> {
                        // The click looks up an IForceUpdate implementation through PluginFactory
                        // and starts its download with the given Activity.
                        IForceUpdate forceUpdate = PluginFactory.implementationsOf(IForceUpdate.class).each();

                        forceUpdate.executeDownload(getActivity(), false, true);

                        // Returning false leaves the click unhandled, so the preference's default
                        // click behavior still runs after the download starts.
                        return false;
                    }
            );
        }
    }

    /**
     * Initializes the agenda preference.
     */
    private void initAgendaPreferences() {
        String agendaPreferenceKey = getString(R.string.notification_agenda_preference_key);
        Preference preference = findPreference(agendaPreferenceKey);
        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_title"));
        preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_summary"));

        if (preference != null) {
            preference.setOnPreferenceClickListener(clickedPreference -> {
                // Agenda reminders are edited on their own screen instead of inline in this list.
                startActivity(new Intent(getActivity(), AgendaSettingsActivity.class));
                return false;
            });
        }
    }
}
