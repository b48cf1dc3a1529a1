package com.syrivel.android.geolocation.polestar;

import android.content.Context;

import com.syrivel.android.geolocation.polestar.preference.GeolocationSettingsFragment;
import com.syrivel.infrastructure.android.geolocalization.GeolocationVersionProvider;

/**
 * Provider of Polestar configuration version. It provides the version of the current configuration of Polestar.
 *
 */
public class PolestarVersionProvider implements GeolocationVersionProvider {

	/**
	 * Returns the version of Polestar Configuration.
	 * As version value, Polestar configuration uses the database version.
	 * @param context An android context.
	 * @return The current polestar configuration version.
	 */
	@Override
	public String version(Context context) {
		// The database value -1 means no configuration version is available.
		int version = GeolocationSettingsFragment.readIntegerFromDatabase(context);
		if (version != -1) {
			return String.valueOf(version);
		}
		// Callers get null, not "-1", when no version exists.
		return null;
	}
}
