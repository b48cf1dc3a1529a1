/*
 * Screen for the agenda reminder settings. After the base setup it titles the action bar with a
 * localized string and makes AgendaSettingsFragment the whole content.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.syrivel.data.local.ResourceUtils;

/**
 * Agenda reminder settings, opened from the agenda entry of the main settings screen. Hosts
 * AgendaSettingsFragment.
 */
public class AgendaSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the title is skipped.
        if (actionBar != null) {
            actionBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_title"));
        }

        // Replace swaps out any fragment already in the content view, such as one restored after
        // recreation, so only one settings fragment shows.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new AgendaSettingsFragment())
                .commit();
    }

}
