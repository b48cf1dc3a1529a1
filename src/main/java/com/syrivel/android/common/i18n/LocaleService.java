/*
 * Reads the user's locale choice stored under USER_LOCALE in the given SharedPreferences,
 * returning an empty string when nothing has been saved.
 */
package com.syrivel.android.common.i18n;

import android.content.SharedPreferences;

public class LocaleService {

    private static final String PARAM_USER_LOCALE = "USER_LOCALE";

    private final SharedPreferences sharedPreferences;

    public LocaleService(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getApplicationLocaleAsString() {
        return sharedPreferences.getString(PARAM_USER_LOCALE, "");
    }

}
