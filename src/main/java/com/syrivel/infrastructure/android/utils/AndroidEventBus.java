package com.syrivel.infrastructure.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Map event bus that delivers its events on the main thread.
 */
public class AndroidEventBus extends HandlerEventBus {

    public AndroidEventBus() {
        super(new Handler(Looper.getMainLooper()));
    }
}
