/*
 * Timber tree that sends logs to Crashlytics, except at VERBOSE and DEBUG priority. A throwable is
 * recorded as an exception; otherwise the message becomes a custom log line.
 */
package com.syrivel.atouch.infrastructure.android

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

object CrashReportingTree : Timber.Tree() {
    private val IGNORED_PRIORITIES = arrayOf(Log.VERBOSE, Log.DEBUG)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()

        if (priority in IGNORED_PRIORITIES) {
            return
        }

        when {
            // When a throwable is present, the message text is not logged separately.
            t != null -> crashlytics.recordException(t)
            else -> crashlytics.log(message)
        }
    }
}
