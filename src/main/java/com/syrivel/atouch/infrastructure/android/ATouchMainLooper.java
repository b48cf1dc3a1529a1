/*
 * Posts runnables to the main thread's queue, now or after a delay; null runnables are ignored.
 */
package com.syrivel.atouch.infrastructure.android;

import android.os.Handler;
import android.os.Looper;

public class ATouchMainLooper {
    /**
     * A single handler on the main looper, created at class load and shared by all callers.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiHandler(Runnable run) {
        if (run != null) {
            mHandler.post(run);
        }
    }

    public static void runOnUiHandlerDelayed(Runnable run, long delayMillis) {
        if (run != null) {
            mHandler.postDelayed(run, delayMillis);
        }
    }
}
