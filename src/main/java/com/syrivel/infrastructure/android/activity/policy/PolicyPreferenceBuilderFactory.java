/*
 * Creates a PolicyPreferenceBuilder bound to the given preference fragment, so the preference
 * system can add the policy entry without knowing its concrete class.
 */
package com.syrivel.infrastructure.android.activity.policy;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PolicyPreferenceBuilderFactory implements PreferenceBuilderFactory {
    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        return new PolicyPreferenceBuilder(preferenceFragment);
    }
}
