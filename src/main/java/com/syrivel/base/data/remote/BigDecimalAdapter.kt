/*
 * Converts JSON strings to BigDecimal and back, passing null through unchanged both ways.
 */
package com.syrivel.base.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

class BigDecimalAdapter {
    @FromJson fun bigDecimalFromJson(amount: String?) = amount?.let(::BigDecimal)

    @ToJson fun bigDecimalToJson(amount: BigDecimal?) = amount?.toString()
}
