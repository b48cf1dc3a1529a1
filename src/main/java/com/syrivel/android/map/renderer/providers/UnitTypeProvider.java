/*
 * Chooses between metres and feet for showing distances and formats a metre value in that unit. A
 * value stored with setUserUnitType overrides the default. Without one, the default comes from the
 * country of the device's first configured locale. getDistanceInUserUnitsAsString fetches the
 * localized unit label and a format string, then fills the format with the converted number and
 * the label.
 */
package com.syrivel.android.map.renderer.providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.os.ConfigurationCompat;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.data.local.ResourceUtils;

import java.util.Locale;

public class UnitTypeProvider {

    private static final String PREF_UNIT_TYPE = "IsMetricUnitType";

    private static final float FEET_PER_METER = 3.28084f;

    public static boolean unitTypeIsMetric(final Context context){
        SharedPreferences preferences = ContainerPreferencesKt.globalPreference(context);
        // contains() is checked first so that an explicitly stored false is kept apart from "never
        // set"; the false default passed to getBoolean is never what decides.
        return preferences.contains(PREF_UNIT_TYPE) ? preferences.getBoolean(PREF_UNIT_TYPE, false) : isMetric(context);
    }

    public static void setUserUnitType(final Context context, boolean isMetric){
        ContainerPreferencesKt.globalPreference(context).edit().putBoolean(PREF_UNIT_TYPE, isMetric).apply();
    }

    public static String getDistanceInUserUnitsAsString(final Context context, int distance) {
        final String unit;

        if (unitTypeIsMetric(context)) {
            unit = ResourceUtils.INSTANCE.getLocalizedString("map_distance_m");
        }
        else {
            unit = ResourceUtils.INSTANCE.getLocalizedString("map_distance_ft");
        }

        String distanceAndUnits = ResourceUtils.INSTANCE.getLocalizedString("map_distance_and_units");

        // The localized format receives the converted integer first and the unit label second.
        return String.format(distanceAndUnits, getDistanceInUserUnits(context, distance), unit);
    }

    private static boolean isMetric(final Context context){

        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        // An empty country code matches no case and falls through to metric.
        String countryCode = locale.getCountry().toUpperCase();

        switch (countryCode) {
            case "LR": // Liberia
            case "MM": // Myanmar
            case "US": // United States of America
                return false;
            default:
                return true;
        }
    }

    private static int getDistanceInUserUnits(final Context context, int meters){

        if (unitTypeIsMetric(context)) {
            return meters;
        }
        else {
            // The cast truncates: 10 m gives 32.8084 and becomes 32 ft.
            return (int) (meters * FEET_PER_METER);
        }
    }
}
