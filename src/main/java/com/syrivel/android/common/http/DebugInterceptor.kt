/*
 * Shared OkHttp logging interceptor set to BODY level, whose logger lambda is empty.
 */
package com.syrivel.android.common.http

import okhttp3.logging.HttpLoggingInterceptor

val debugInterceptor = HttpLoggingInterceptor { }.apply {
    level = HttpLoggingInterceptor.Level.BODY
}
