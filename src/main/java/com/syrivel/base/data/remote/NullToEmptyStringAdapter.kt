/*
 * Reads null strings for fields tagged NullToEmptyString as empty strings, and writes values
 * unchanged, null included.
 */
package com.syrivel.base.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class NullToEmptyStringAdapter {
    @NullToEmptyString
    @FromJson
    fun fromJson(data: String?): String {
        return data ?: ""
    }

    @ToJson
    fun toJson(@NullToEmptyString value: String?): String? {
        return value
    }
}
