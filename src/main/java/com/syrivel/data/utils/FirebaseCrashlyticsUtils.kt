/*
 * Logs a throwable through Timber and falls back to android Log if that logging itself throws.
 */
package com.syrivel.data.utils

import android.util.Log
import timber.log.Timber

fun recordExceptionSafe(throwable: Throwable) {
    try {
        Timber.e(throwable)
    } catch (e: Exception) {
        Log.e("Exception recording", "Cannot send : $throwable")
    }
}
