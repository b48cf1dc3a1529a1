/*
 * Hands generic preference code a new PoleStarPreferenceBuilder for each fragment it is given,
 * through the PreferenceBuilderFactory interface.
 */
package com.syrivel.android.geolocation.polestar.preference;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PoleStarPreferenceBuilderFactory implements PreferenceBuilderFactory {
    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragmentCompat) {
        return new PoleStarPreferenceBuilder(preferenceFragmentCompat);
    }
}
