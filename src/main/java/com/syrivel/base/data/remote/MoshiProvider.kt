/*
 * Builds one shared Moshi instance on first access, registering Kotlin reflection, the
 * null-to-empty-string and BigDecimal adapters, and a null-safe RFC 3339 Date adapter.
 */
package com.syrivel.base.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object MoshiProvider {
    /**
     * Moshi gives adapters added earlier precedence when several could handle the same type.
     */
    val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(NullToEmptyStringAdapter())
            .add(BigDecimalAdapter())
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .build()
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun <reified T : Enum<T>> Moshi.Builder.addEnumAdapter(defaultValue: T? = null) = add(
        T::class.java,
        EnumJsonAdapter.create(T::class.java).withUnknownFallback(defaultValue).nullSafe()
    )
}
