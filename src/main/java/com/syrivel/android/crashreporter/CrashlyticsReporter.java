/*
 * Implements the crash reporter with a start step that does nothing and writes each reported
 * exception only to the Timber error log.
 */
package com.syrivel.android.crashreporter;

import android.content.Context;

import com.syrivel.atouch.domain.crashreport.CrashReporter;

import timber.log.Timber;

class CrashlyticsReporter implements CrashReporter {

    @Override
    public void startCrashReport(Context context) {
    }

    @Override
    public void sendExceptionCrashReport(Context context, Throwable e) {
        Timber.e(e);
    }
}
