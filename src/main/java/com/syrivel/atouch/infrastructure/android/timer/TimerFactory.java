package com.syrivel.atouch.infrastructure.android.timer;

import com.syrivel.android.common.timer.IntervalTimer;

/**
 * Factory of timers
 */

@SuppressWarnings("IUnusedAcquired")
public class TimerFactory {

    /**
     * Get an intervalTimer that uses a shared preference key to store and retrieve values
     * @param sharePrefKey key under which the last start time is stored
     * @param expectedTimerMinMillisecond time in milliseconds after which the timer is elapsed
     * @return the timer
     */
   public static IntervalTimer createSharedPrefTimer(String sharePrefKey, int expectedTimerMinMillisecond) {
       // The int interval caps at Integer.MAX_VALUE ms, about 24.8 days. It is widened to long by
       // the constructor.
       return new SharedPreferenceStoredTimer(sharePrefKey, expectedTimerMinMillisecond);
    }
}
