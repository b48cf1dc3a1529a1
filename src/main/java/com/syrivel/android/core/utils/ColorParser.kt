/*
 * Turns colour strings into Android colour ints and caches each successful parse by its string.
 * Null, empty or unrecognised input yields grey, and only unrecognised input is logged.
 */
package com.syrivel.android.core.utils

import android.graphics.Color

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

import timber.log.Timber

object ColorParser {

    private val colors: MutableMap<String, Int> = LinkedHashMap()

    private val DEFAULT_COLOR = Color.parseColor("grey")

    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrEmpty())
            return DEFAULT_COLOR

        return try {
            // A cache hit skips parsing. Failed strings are never cached, so they are parsed and
            // logged again on every call.
            colors[color] ?: run {
                val parsedColor = Color.parseColor(color)
                colors[color] = parsedColor
                parsedColor
            }
        } catch (e: IllegalArgumentException) {
            Timber.e(IllegalArgumentException("Color \"$color\" is not recognized"))

            return DEFAULT_COLOR
        }
    }
}
