/*
 * Adds the push notification entry to a settings fragment and keeps its title and icon in step
 * with whether notifications are enabled. A PermissionManager created for the fragment's activity
 * reports status changes to the inner PermissionListener, which rewrites the shared preference
 * field. The fragment's pause and resume calls are passed on to turn that observation off and on.
 * A click opens the detailed push settings when notifications are enabled, otherwise the system
 * notification settings.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

class PushPreferencesBuilder implements PreferencesBuilder
{

	private final PreferenceFragmentCompat preferenceFragment;
	private final PermissionManager permissionManager;
	/**
	 * Set by buildPreferenceView and written to by PermissionListener, so it must be assigned
	 * before any status report is made.
	 */
	private Preference preference;

	PushPreferencesBuilder( PreferenceFragmentCompat preferenceFragment )
	{
		this.preferenceFragment = preferenceFragment;
		permissionManager = PermissionManager.newInstance( preferenceFragment.getActivity(), new PermissionListener() );
	}

	@Override
	public void buildPreferenceView( String key )
	{
		preferenceFragment.addPreferencesFromResource( R.xml.push_preference );

		preference = preferenceFragment.findPreference( preferenceFragment.getString( R.string.push_preference_key ) );
		if ( preference != null )
		{
			preference.setTitle( ResourceUtils.INSTANCE.getLocalizedString( "push_preference_settings_title" ) );
			preference.setSummary( ResourceUtils.INSTANCE.getLocalizedString( "push_preference_settings_summary" ) );
			// Reports the current status once, so the title and icon are correct when the view is
			// first built and not only after a later change.
			permissionManager.fireNotificationStatusChanged( permissionManager.isNotificationEnabled() );
			preference.setOnPreferenceClickListener( preference -> {
				if (permissionManager.isNotificationEnabled()) {
					Intent switcher = new Intent(preferenceFragment.getActivity(), PushPreferencesActivity.class);
					preferenceFragment.startActivity( switcher );
				} else {

					permissionManager.showNotificationSettings( preferenceFragment.getActivity() );
				}
				// Returning false marks the click as not handled, which leaves the preference's
				// default click handling in place.
				return false;
			} );
		}
	}

	@Override
	public void pausePreferenceView()
	{
		permissionManager.resumeObservers( false );
	}

	@Override
	public void resumePreferenceView()
	{
		permissionManager.resumeObservers( true );
	}


	private class PermissionListener implements PermissionCallbacks
	{

		@Override
		public void onNotificationStatusChanged( boolean isEnabled )
		{
			preference.setTitle( ResourceUtils.INSTANCE.getLocalizedString( isEnabled ? "push_preference_settings_title" : "push_preference_settings_title_enable") );
			preference.setIcon( isEnabled ? R.drawable.ic_notification : R.drawable.ic_warning );
		}

		@Override
		public void onBluetoothStatusChanged( int currentState )
		{

		}

		@Override
		public void onLocationStatusChanged( boolean isEnabled )
		{

		}

	}

}
