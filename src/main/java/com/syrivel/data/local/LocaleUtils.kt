/*
 * Converts between trimmed "language_country" strings and Locale objects, splitting at the first
 * underscore.
 */
package com.syrivel.data.local

import java.util.Locale

import kotlin.jvm.JvmStatic

object LocaleUtils {
    @JvmStatic
    val String.languageAsLocale get() = trim().substringBefore('_')

    /**
     * With no underscore the country is empty, so "en" gives Locale("en", "").
     */
    @JvmStatic
    val String.countryAsLocale get() = trim().substringAfter('_', "")

    @JvmStatic
    fun String.toLocale(): Locale = Locale(languageAsLocale, countryAsLocale)

    @JvmStatic
    fun Locale.localeToString(): String = language + '_' + country

}
