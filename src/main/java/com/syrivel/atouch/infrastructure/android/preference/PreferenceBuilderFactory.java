/*
 * Creates a PreferencesBuilder bound to a given preference fragment, so callers can choose the
 * implementation.
 */
package com.syrivel.atouch.infrastructure.android.preference;

import androidx.preference.PreferenceFragmentCompat;

public interface PreferenceBuilderFactory {

    PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment);
}
