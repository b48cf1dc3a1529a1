/*
 * Picks the locale to show and saves it as the user's locale preference. It then applies the
 * locale both as the process-wide default and to the given context's resource configuration. A
 * SET_LOCALE statistic with the locale's string form is sent only while the application loader
 * activity has not yet finished.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.ShowUtils;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Locale;

import timber.log.Timber;

public class InitializeUserLocaleTask {

    public void run(Context context) {
        Locale bestSupportedLocale = resolveBestSupportedLocale();
        storeUserLocale(context, bestSupportedLocale);
        // The switch does not depend on the boolean returned by the store call; it happens either
        // way.
        switchToLocale(context, bestSupportedLocale);
        if (ContainerPreferencesKt.notApplicationLoaderActivityFinished(context)) {
            StatisticSender.send(context, EventStatType.SET_LOCALE, "initLocale", bestSupportedLocale.toString());
        }
    }

    private Locale resolveBestSupportedLocale() {
        Locale bestLocale = ShowUtils.INSTANCE.getShowLocale();
        Timber.d("Best locale resolved : %s", bestLocale);
        return bestLocale;
    }

    private void switchToLocale(Context context, Locale locale) {
        Timber.d("Switching locale to %s", locale);
        // Setting the default changes Locale-dependent formatting across the process. The
        // configuration update below changes which resources this context's Resources object
        // resolves.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    private boolean storeUserLocale(Context context, Locale locale) {
        Timber.d("Storing user locale : %s", locale);
        return ContainerPreferencesKt.storeUserLocalePref(context, locale);
    }

}
