package com.syrivel.atouch.infrastructure.android.timer;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.EditionPreferences;

/**
 * Implementation of an IntervalTimer that stores its last start time in the edition preferences.
 * Set the expected timer min in millisecond
 */
@SuppressWarnings("IUnusedAcquired")
public class SharedPreferenceStoredTimer implements IntervalTimer {

    private String sharePrefKey;
    private long expectedTimerMinMillisecond;

    /**
     * A timer that uses shared pref key to persist value. This is also for the timer to be persisted over app restart
     * @param sharePrefKey key under which the last start time is stored
     * @param expectedTimerMinMillisecond time in milliseconds after which the timer is elapsed
     */
    public SharedPreferenceStoredTimer(String sharePrefKey, long expectedTimerMinMillisecond) {
        this.sharePrefKey = sharePrefKey;
        this.expectedTimerMinMillisecond = expectedTimerMinMillisecond;
    }

    @Override
    public boolean isElapsed() {
        // A missing key reads as 0, so a timer that was never started or was purged counts as
        // elapsed.
        long lastStartTime = EditionPreferences.INSTANCE.get().getLong(sharePrefKey, 0);
        // Strictly greater and based on wall-clock time. With a 60000 ms interval started at 1000,
        // it is elapsed only from 61001. Moving the clock back delays it.
        return System.currentTimeMillis() - lastStartTime > expectedTimerMinMillisecond;
    }

    @Override
    public void restart() {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // isElapsed sees the new start immediately.
        EditionPreferences.INSTANCE.get().edit().
                putLong(sharePrefKey, System.currentTimeMillis()).
                apply();
    }

    @Override
    public void purge() {
        // Removing the key makes isElapsed return true again.
        EditionPreferences.INSTANCE.get().edit().remove(sharePrefKey).apply();
    }
}
