/*
 * Marks String values whose JSON null should be read as empty.
 */
package com.syrivel.base.data.remote

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NullToEmptyString
