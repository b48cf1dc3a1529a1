/*
 * Builds the agenda reminder settings screen with two toggles, one for sound and one for
 * vibration. onCreate inflates the preference XML, and initAgendaPreferences then finds the
 * category and the two toggles by their string-resource keys and gives them localized titles and
 * summaries. After that, setNotificationState loads each toggle's checked state from
 * EditionPreferences and attaches one shared listener that writes every change back there. The two
 * init calls must run in this order, because setNotificationState uses the fields that
 * initAgendaPreferences assigns.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.data.local.ResourceUtils;

public class AgendaSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Kept only so the category's localized title can be set; the two toggles below are also used
     * again by setNotificationState.
     */
    private PreferenceCategory mAgendaPreferenceCategory;
    private TwoStatePreference notificationAgendaSoundPreference;
    private TwoStatePreference notificationAgendaVibrationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is inflated right after super.onCreate, so the findPreference lookups that
        // follow can find its entries.
        addPreferencesFromResource(R.xml.agenda_preference_screen);

        initAgendaPreferences();
        setNotificationState();
    }

    private void initAgendaPreferences() {

        String agendaPreferenceKey = getString(R.string.notification_agenda_checkbox_title);
        // Each key looked up here must exist in the inflated XML, or findPreference returns null
        // and the setTitle call on the next line throws.
        mAgendaPreferenceCategory = (PreferenceCategory) findPreference(agendaPreferenceKey);
        mAgendaPreferenceCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_title"));

        String notificationAgendaSoundPreferenceKey = getString(R.string.notification_agenda_sound_checkbox_preference);
        String notificationAgendaVibrationPreferenceKey = getString(R.string.notification_agenda_vibration_checkbox_preference);

        notificationAgendaSoundPreference = (TwoStatePreference) findPreference(notificationAgendaSoundPreferenceKey);
        notificationAgendaSoundPreference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_sound_checkbox_title"));
        notificationAgendaSoundPreference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_sound_checkbox_description"));

        notificationAgendaVibrationPreference = (TwoStatePreference) findPreference(notificationAgendaVibrationPreferenceKey);
        notificationAgendaVibrationPreference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_vibration_checkbox_title"));
        notificationAgendaVibrationPreference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_vibration_checkbox_description"));

    }

    private void setNotificationState() {
        // The checked state is read from EditionPreferences each time the fragment is created, so
        // the toggles show the stored reminder settings.
        notificationAgendaSoundPreference.setChecked(EditionPreferences.INSTANCE.isAgendaReminderSoundActivated());
        notificationAgendaVibrationPreference.setChecked(EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated());

        notificationAgendaSoundPreference.setEnabled(true);
        notificationAgendaVibrationPreference.setEnabled(true);

        // The keys are the EditionPreferences names the reminder receivers read, so a toggle is
        // stored there (the preference framework alone would write the default file).
        Preference.OnPreferenceChangeListener storeInEdition = (preference, newValue) -> {
            // The toggle's own key becomes the stored name, and TwoStatePreference hands over a
            // Boolean as newValue. apply() writes the value asynchronously.
            EditionPreferences.INSTANCE.get().edit().putBoolean(preference.getKey(), (Boolean) newValue).apply();
            // Returning true accepts the change, so the toggle updates its displayed state;
            // returning false would keep the old state on screen.
            return true;
        };
        notificationAgendaSoundPreference.setOnPreferenceChangeListener(storeInEdition);
        notificationAgendaVibrationPreference.setOnPreferenceChangeListener(storeInEdition);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

}
