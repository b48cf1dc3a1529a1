package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Runs the task on the main thread of the given context: at once when called from the main
     * thread, otherwise posted to its looper.
     */
    public static void runOnMainThread(Context context, Runnable task) {
        Looper mainLooper = context.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            task.run();
        } else {
            new Handler(mainLooper).post(task);
        }
    }
}
