/*
 * Works out which locales the show supports and which one to use for the device's language. The
 * supported list comes from the edition package's comma-separated locale string, or from the
 * show_languages_locales string array when that string is empty, and each entry becomes a Locale
 * through LocaleUtils. Both properties are recomputed on every read.
 */
package com.syrivel.android.core.service

import android.content.Context

import com.syrivel.android.R
import com.syrivel.data.local.EditionPackageResources
import com.syrivel.data.local.LocaleUtils

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ShowUtils : KoinComponent {
    private val context: Context by inject()

    /**
     * Return the show supported locales from edition properties.
     * Or from 'show_languages_locales' if no locales were found in the edition properties
     */
    val showSupportedLocales: List<Locale>
        get() {
            val showLanguagesLocales = EditionPackageResources.getInstance().showLanguagesLocales
            val locales = if (showLanguagesLocales.isEmpty()) {
                context.getResources().getStringArray(R.array.show_languages_locales)?.toList()
            } else {
                // Splits on ", " or ",", so "fr, en,de" gives ["fr", "en", "de"].
                showLanguagesLocales.split(", ", ",")
            }!!
            return locales.map {
                with(LocaleUtils) { it.toLocale() }
            }
        }

    /**
     * Return the show default locale
     */
    val showLocale: Locale
        get() {
            val availableLocales = showSupportedLocales
            val currentLanguage = Locale.getDefault().language

            // Falls back to the first supported locale, and throws NoSuchElementException if the
            // list is empty.
            return availableLocales.firstOrNull { it.language == currentLanguage } ?: availableLocales.first()
        }
}
