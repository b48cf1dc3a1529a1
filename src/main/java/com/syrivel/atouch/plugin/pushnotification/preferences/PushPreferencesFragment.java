/*
 * Builds the push sound and vibration switches from an XML screen, loads their checked state from
 * PushPreferencesProvider and writes each change back into it. The values are saved only when the
 * fragment stops, and an OnPreferencesEvent is then posted on the event bus so listeners can pick
 * them up. onCreatePreferences stays empty because all inflation happens in onCreate.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.plugin.pushnotification.OnPreferencesEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;

/**
 * Sound and vibration settings for push notifications.
 */
public class PushPreferencesFragment extends PreferenceFragmentCompat {

	private PushPreferencesProvider prefStorage;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		addPreferencesFromResource( R.xml.push_preference_screen );

		// The cast and the calls that follow rely on the XML screen holding this category and both
		// switch keys.
		PreferenceCategory category = (PreferenceCategory) findPreference( getString( R.string.push_preference_category_key ) );
		category.setTitle( ResourceUtils.INSTANCE.getLocalizedString("push_preference_settings_title") );
		prefStorage = new PushPreferencesProvider( getActivity() );
		// prefStorage must exist before this call, because initPreferenceList reads the stored
		// values from it.
		initPreferenceList( getPreferenceScreen() );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		notifyPushNotificationClient();
	}

	@Override public void onCreatePreferences( Bundle savedInstanceState, String rootKey )
	{
		//nothing to do
	}

	/**
	 * Saves first and posts afterwards, so any listener reacting to the event reads values already
	 * saved.
	 */
	private void notifyPushNotificationClient() {
		prefStorage.save();
		BaseEventBus.post( new OnPreferencesEvent() );
	}

	private void initPreferenceList( final PreferenceGroup preferenceRoot ) {
		/* Sound */
		TwoStatePreference pref = (TwoStatePreference) preferenceRoot.findPreference(getActivity().getString(R.string.push_pref_key_sound));
		pref.setTitle( ResourceUtils.INSTANCE.getLocalizedString( "sound_preference_title" ));
		pref.setSummary( ResourceUtils.INSTANCE.getLocalizedString( "notification_show_sound_checkbox_description" ) );
		// Each switch's key is also its storage key in prefStorage.
		pref.setChecked( prefStorage.get( pref.getKey() ) );
		pref.setOnPreferenceChangeListener( onItemClicked );

		/* Vibrate */
		pref = (TwoStatePreference) preferenceRoot.findPreference( getActivity().getString( R.string.push_pref_key_vibrate ) );
		pref.setTitle( ResourceUtils.INSTANCE.getLocalizedString( "vibrate_preference_title" ) );
		pref.setSummary( ResourceUtils.INSTANCE.getLocalizedString( "notification_show_vibration_checkbox_description" ) );
		pref.setChecked( prefStorage.get( pref.getKey() ) );
		pref.setOnPreferenceChangeListener( onItemClicked );
	}

	/**
	 * As a field initializer it is set during construction, before onCreate hands it to the
	 * switches.
	 */
	private final Preference.OnPreferenceChangeListener onItemClicked = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange( Preference preference, Object newValue )
		{
			//stored as true only while the preference itself is enabled
			prefStorage.set( preference.getKey(), newValue.equals( true ) && preference.isEnabled() );
			// Returning true accepts the change, so the switch updates its checked state.
			return true;
		}
	};

}
