/*
 * Static helpers that return the installation identifier, delegated to the common Installation
 * class, and the application locale string, read through a LocaleService built on the global
 * preferences.
 */
package com.syrivel.infrastructure.android.preferences;

import android.content.Context;

import com.syrivel.android.common.i18n.LocaleService;
import com.syrivel.android.core.container.ContainerPreferencesKt;

public class Installation {

    public synchronized static String id(Context context) {
        return com.syrivel.android.common.Installation.id(context);
    }

    public static String locale(Context context) {
        LocaleService localeService = new LocaleService(ContainerPreferencesKt.globalPreference(context));

        return localeService.getApplicationLocaleAsString();
    }
}
