/*
 * Hosts the policy settings page. It sets a localized action bar title, inflates a layout with a
 * header, a footer and a content slot, places PolicySettingsFragment in that slot, and fills the
 * header and footer with localized text.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

public class PolicySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The action bar can be absent depending on the theme, so the title is set only when one
        // exists.
        if (actionBar != null) {
            actionBar.setTitle(
                ResourceUtils.INSTANCE.getLocalizedString("policy_settings_title"));
        }

        setContentView(R.layout.policy_setting_activity);

        TextView settingFooterView = (TextView) findViewById(R.id.policy_setting_footer);
        settingFooterView.setMovementMethod(LinkMovementMethod.getInstance());

        // Replacing rather than adding keeps a single settings fragment in the slot when onCreate
        // runs again.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.policy_content, new PolicySettingsFragment())
            .commit();

        // Text
        ((TextView) findViewById(R.id.policy_setting_header)).setText(ResourceUtils.INSTANCE.
            getLocalizedString("policy_setting_top"));
        ((TextView) findViewById(R.id.policy_setting_footer)).setText(ResourceUtils.INSTANCE.
            getLocalizedString("policy_setting_footer"));
    }

}
