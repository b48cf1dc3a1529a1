/*
 * Builds the interval timer that paces package syncs. The period is read through the query in the
 * sql_package_sync string resource, with the cooldown_default integer passed to execForLong as its
 * default. The result is handed to a shared-preference-backed timer.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class PackageUpdateTimerFactory {

    /**
     * Shared-preference key for the package sync timer. It is separate from the database and file
     * timers' keys.
     */
    private static final String UPDATE_TIMER_PREF_KEY = "com.syrivel.updater.infrastructure.interceptor" +
            ".UpdaterIntentDecorator.PACKAGE_UPDATE_TIMER_PREF_KEY";

    public static IntervalTimer createUpdaterTimer(Context context) {
        int cooldownDefault = context.getResources().getInteger(R.integer.cooldown_default);
        long updatePeriod = SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_package_sync)
                .execForLong(cooldownDefault);

        // The long period is cast to int, which keeps only its low 32 bits when it exceeds the int
        // range.
        return TimerFactory.createSharedPrefTimer(UPDATE_TIMER_PREF_KEY, (int) updatePeriod);
    }
}
