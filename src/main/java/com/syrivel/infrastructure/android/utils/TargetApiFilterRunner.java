package com.syrivel.infrastructure.android.utils;

import android.os.Build;

/**
 * Runs code only on devices whose API level reaches the one the code needs.
 */
public class TargetApiFilterRunner {

    private TargetApiFilterRunner() {
    }

    /**
     * @param minApiLevel the lowest API level the action can run on, e.g. 11.0f for View.setAlpha
     */
    public static void run(Runnable action, float minApiLevel) {
        if (Build.VERSION.SDK_INT >= minApiLevel) {
            action.run();
        }
    }
}
