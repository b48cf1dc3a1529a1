package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * Push sound and vibration settings, opened from the push entry of the settings screen
 * (PushPreferencesBuilder) while notifications are enabled. Hosts PushPreferencesFragment.
 */
public class PushPreferencesActivity extends BaseSettingsActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null )
		{
			actionBar.setTitle( ResourceUtils.INSTANCE.getLocalizedString( "push_preference_settings_title" ) );
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace( android.R.id.content, new PushPreferencesFragment() )
				.commit();
	}

}
