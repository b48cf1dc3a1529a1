package com.syrivel.android.common.timer;

/**
 * Timer that tells whether a minimum interval has passed since it was last started.
 */
public interface IntervalTimer {

    /**
     * True when the interval has passed since the last restart, or when the timer never started.
     */
    boolean isElapsed();

    /**
     * Starts the interval again from now.
     */
    void restart();

    /**
     * Forgets the last start, so the timer counts as elapsed.
     */
    void purge();
}
