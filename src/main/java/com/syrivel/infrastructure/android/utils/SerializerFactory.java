package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.SerializeStream;

public class SerializerFactory {
    private static final String LOCATION_PREFERENCES = "LocationPreferences";

    /**
     * Create an AndroidBundle from a specific bundle
     */
    public static IBundle createFromBundle(Bundle bundle) {
    	return new AndroidBundle(bundle);
    }
    public static IBundle createNullBundle() { return new NullBundle(); }

    /**
     * Create an IntentBundle from a specific Intent
     */
    public static IBundle createBundleFromIntent(Intent intent) {
        return new IntentBundle(intent);
    }

    /**
     * Create an empty AndroidBundle
     */
    public static IBundle createEmptyBundle() {
    	// Gives a writable bundle that starts with no keys.
    	return createFromBundle(new Bundle());
    }

    /**
     * Create a PreferenceBundle (preference based)
     * @param preference Preferences backing the bundle.
     * @return A new PreferenceBundle.
     */
    public static IBundle createFromPreference(SharedPreferences preference) {
        return new PreferenceBundle(preference);
    }

    /**
     * Create an StringSerializerStream bundle(memory based but can be seen has a file stream like .ini)
     * @return A new StringSerializerStream
     */
    public static SerializeStream createStringStream() {
        // Write-mode stream. Call toString() after the last write to get the Base64 text.
        return new StringSerializerStream();
    }

    /**
     * Create an StringSerializerStream base on a init string
     * @param init Init string from a previous call of stream.toString()
     * @return A new StringSerializerStream.
     */
    public static SerializeStream createStringStream(String init) {
        // init must be text produced by toString() on a write-mode stream. The result is for
        // reading only.
        return new StringSerializerStream(init);
    }

    /**
     *  Create a bundle from location preferences.
     * @return The Location bundle.
     */
    public static IBundle createLocationSerializer(Context context)
    {
        // The bundle reads and writes the SharedPreferences that EditionPreferences returns for
        // the "LocationPreferences" key.
        SharedPreferences locationPreferences =
                EditionPreferences.INSTANCE.get(LOCATION_PREFERENCES);
        return new PreferenceBundle(locationPreferences);
    }
}
