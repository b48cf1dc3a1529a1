/*
 * Reads the user's locale from the stored preference and returns it in one of three forms: as is,
 * as a string through LocaleUtils, or with the unknown-locale placeholder replaced by Locale.US.
 * This class keeps no cached copy.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.data.local.LocaleUtils;

import java.util.Locale;

public class LocaleService {

    public static Locale getUserCurrentLocaleDefaultEnglish(final Context context) {
        final Locale locale = getUserCurrentLocale(context);
        return locale.equals(ContainerPreferencesKt.unknownLocale()) ? Locale.US : locale;
    }

    public static String getUserCurrentLocaleAsString(final Context context) {
        final Locale locale = getUserCurrentLocale(context);
        return LocaleUtils.localeToString(locale);
    }

    public static Locale getUserCurrentLocale(final Context context) {
        return ContainerPreferencesKt.getUserCurrentLocalePref(context);
    }

}
