/*
 * Builds the policy preference screen with two switches. The statistics switch mirrors
 * PolicyManager and writes each change back to it. The profile switch reflects login state:
 * turning it off starts a logout, while turning it on starts a login and refreshes the switch when
 * that login ends.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class PolicySettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.policy_preference_screen);

        initPreferenceStates();
    }

    private void initPreferenceStates() {
        initProfilePreference();
        initStatsPreference();
    }

    private void initStatsPreference() {
        // A missing key yields null, and the switch is then left unconfigured.
        TwoStatePreference statsPreference = (TwoStatePreference) findPreference(getString(R.string.policy_preference_checkbox_app_user_information_key));

        if (statsPreference != null) {
            statsPreference.setSingleLineTitle(false);
            statsPreference.setChecked(PolicyManager.hasPermissionStats(getContext()));

            statsPreference.setOnPreferenceClickListener(preference -> {
              // By the time this listener runs, the switch already holds its toggled state, so the
              // new value is stored directly.
              final boolean isChecked = ((TwoStatePreference) preference).isChecked();
              PolicyManager.setPermissionStats(getContext(), isChecked);
              return false;
            });
        }
    }

    private void initProfilePreference() {
        TwoStatePreference profilePreference = (TwoStatePreference) findPreference(getString(R.string.policy_preference_checkbox_profile_key));

        if (profilePreference != null) {
            profilePreference.setSingleLineTitle(false);
            final boolean isLoggedIn = LoginService.isUserLogged(getContext());
            // The switch is only ever set to checked here. When nobody is logged in it keeps its
            // current or XML default state.
            if (isLoggedIn) {
                profilePreference.setChecked(isLoggedIn);
            }

            profilePreference.setOnPreferenceClickListener(preference -> {
              TwoStatePreference twoState = (TwoStatePreference) preference;
              // Unchecked now means the user just turned it off. The switch is disabled during
              // logout so it cannot be tapped again meanwhile.
              if (!twoState.isChecked()) {
                preference.setEnabled(false);
                new LogoutUtils(getContext(), null).beginLogout();
              } else {
                // The switch is reset to off until login succeeds. Both callbacks rerun this
                // method, which checks it again only if the user is then logged in.
                twoState.setChecked(false);
                LoginDSL.login(getContext(), new LoginListener() {
                  @Override
                  public void onSuccess() {
                    initProfilePreference();
                  }

                  @Override
                  public void onError() {
                    initProfilePreference();
                  }
                });
              }
              return false;
            });
        }
    }
}
