/*
 * Adds the policy preference entry to a settings fragment, and only when PolicyManager reports the
 * policy as on. Tapping that entry opens PolicySettingsActivity. The pause and resume hooks need
 * no work here.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

class PolicyPreferenceBuilder implements PreferencesBuilder {

    private final PreferenceFragmentCompat preferenceFragment;
    private final boolean isOn;

    PolicyPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        // The on/off state is read once here, so a change made later takes effect only in a
        // builder created after it.
        isOn = PolicyManager.isPolicyOn(preferenceFragment.getContext());
    }

    @Override
    public void buildPreferenceView(String policyScreenTitle) {
        // When the policy is off, nothing is added and the title argument is unused.
        if (isOn) {
            preferenceFragment.addPreferencesFromResource(R.xml.policy_preference);

            Preference preferenceLink = preferenceFragment
                .findPreference(preferenceFragment.getString(R.string.policy_preference_key));
          if (preferenceLink != null) {
                preferenceLink.setOnPreferenceClickListener(clicked -> {
                    Intent policyIntent = new Intent(preferenceFragment.getActivity(), PolicySettingsActivity.class);
                    preferenceFragment.startActivity(policyIntent);
                  // Returning false leaves the click unconsumed, so the preference's default click
                  // handling still runs after the activity starts.
                  return false;
                });
            }
        }
    }

    @Override
    public void pausePreferenceView() {
    }

    @Override
    public void resumePreferenceView() {
    }

}
