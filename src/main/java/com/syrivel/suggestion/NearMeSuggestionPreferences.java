/*
 * Reads the stored list of nearest geo zone foreign ids as a string array from the edition-wide
 * preferences.
 */
package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;

public class NearMeSuggestionPreferences {
    public static String[] readNearestGeoZoneForeignIds(Context context) {
        return EditionPreferences.INSTANCE.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
    }
}
