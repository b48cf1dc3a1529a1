/*
 * Two hooks for crash reporting: one starts it with a context, the other sends a caught exception;
 * NULL ignores both calls.
 */
package com.syrivel.atouch.domain.crashreport;

import android.content.Context;

public interface CrashReporter {

    void startCrashReport(Context context);

    void sendExceptionCrashReport(Context context, Throwable e);

    /**
     * Reports nothing.
     */
    CrashReporter NULL = new CrashReporter() {
        @Override
        public void startCrashReport(Context context) {
        }

        @Override
        public void sendExceptionCrashReport(Context context, Throwable e) {
        }
    };
}
