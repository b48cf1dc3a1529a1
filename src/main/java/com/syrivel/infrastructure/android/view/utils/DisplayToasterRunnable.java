/*
 * Holds a context and a message until run, then shows them as a failure toast, so the display can
 * be posted for later.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;

import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Shows a message as a failure toast when run.
 */
public class DisplayToasterRunnable implements Runnable {

    private final Context context;
    private final String message;

    public DisplayToasterRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toaster.newFailedMessage(context, message).show();
    }
}
