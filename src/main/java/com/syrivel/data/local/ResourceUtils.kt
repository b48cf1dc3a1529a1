/*
 * Looks up colours, integers and strings by key in a resources.json file, and localized strings in
 * Localizable.json under the user's current language code. It also builds density-specific image
 * paths and a startup-image prefix from the screen's display metrics. The private Cached object
 * loads both JSON files on first use and rereads each once five minutes have passed since its last
 * load. Each key lookup handles its own failures: a missing file quietly returns a default, and
 * any other exception is recorded first, then 0, an empty string or the key itself is returned.
 */
package com.syrivel.data.local

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

import com.syrivel.android.R
import com.syrivel.android.core.utils.ColorParser
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.atouch.infrastructure.android.locale.LocaleService
import com.syrivel.data.utils.recordExceptionSafe

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

object ResourceUtils : KoinComponent {
    /**
     * Injected lazily through Koin, so any member that touches it needs Koin to be started first.
     */
    private val context: Context by inject()
    val namedDensity: String get() = with(context) {
        // Only xxhdpi, hdpi and mdpi get their own folders; any other value, such as 420 or 640
        // dpi, falls back to the xhdpi path.
        when (resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_XXHIGH -> getString(R.string.xxhdpi_icons_path)
            DisplayMetrics.DENSITY_HIGH -> getString(R.string.hdpi_icons_path)
            DisplayMetrics.DENSITY_MEDIUM -> getString(R.string.mdpi_icons_path)
            else -> getString(R.string.xhdpi_icons_path)
        }
    }

    /**
     * With rescaling disabled, one density-independent folder is used whatever the screen density.
     */
    val requiredNamedDensity: String get() = when {
        EditionPackageResources.getInstance().isRescalingEnabled -> namedDensity
        else -> context.getString(R.string.any_dpi_icons_path)
    }

    fun getColor(key: String): Int =
        try {
            val value = Cached.getResources().getString(key)
            // An empty value counts as missing, so it is recorded and yields 0, as an absent key
            // does through the JSONException from getString.
            if (value.isEmpty()) throw Resources.NotFoundException(key)
            ColorParser.parseColor(value)
        } catch (e: FileNotFoundException) {  // Thrown if resources doesn't exist
            0
        } catch (e: Exception) {
            recordExceptionSafe(e)
            0
        }

    fun getColorAsString(key: String): String =
        try {
            val value = Cached.getResources().getString(key)
            if (value.isEmpty()) throw Resources.NotFoundException(key)
            value
        } catch (e: FileNotFoundException) {  // Thrown if resources doesn't exist
            ""
        } catch (e: Exception) {
            recordExceptionSafe(e)
            ""
        }

    fun getInt(key: String): Int =
        try {
            // Throws when the key is absent or the value can't be read as an int; the error is
            // recorded and 0 is returned.
            Cached.getResources().getInt(key)
        } catch (e: FileNotFoundException) {  // Thrown if resources doesn't exist
            0
        } catch (e: Exception) {
            recordExceptionSafe(e)
            0
        }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getString(key: String): String =
        try {
            val value = Cached.getResources().getString(key)
            if (value.isEmpty()) throw Resources.NotFoundException(key)
            value
        } catch (e: FileNotFoundException) {  // Thrown if resources doesn't exist
            ""
        } catch (e: Exception) {
            recordExceptionSafe(e)
            ""
        }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getLocalizedString(key: String): String = try {
        // Walks languages, then the current language code, then the key; a missing language or key
        // throws JSONException, and the key itself becomes the returned text.
        val value = Cached.getLocalizableResources().getJSONObject("languages")
            .getJSONObject(LocaleService.getUserCurrentLocale(context).language)
            .getString(key)

        Timber.i(value)
        if (value.isEmpty()) throw Resources.NotFoundException("$key - ${LocaleService.getUserCurrentLocale(context).language}")
        value

    } catch (e: FileNotFoundException) {  // Thrown if Localizable doesn't exist
        key
    } catch (e: Exception) {
        recordExceptionSafe(e)
        key
    }

    val resolutionPathWithTrailingSlash: String get() = "$requiredNamedDensity/"

    @Suppress("MemberVisibilityCanBePrivate")
    fun getImagePath(url: String): String = context.getString(R.string.images_folder_name) + resolutionPathWithTrailingSlash + url

    @Suppress("MemberVisibilityCanBePrivate")
    fun getStartupImagePath(): String =
        with(context.resources.displayMetrics) {
            // Width over height, so 1080x1920 gives 0.5625 and 720x1480 gives about 0.4865.
            val ratio: Float = widthPixels.toFloat() / heightPixels.toFloat()
            val COMMON_LOWER_RATIO = 0.4864865f
            val COMMON_UPPER_RATIO = 0.5625f
            // The nearer reference ratio wins: 720x1480 yields "0.486_", while 1080x1920, or an
            // exact tie, yields an empty prefix.
            if(abs(ratio - COMMON_LOWER_RATIO) < abs(ratio - COMMON_UPPER_RATIO)  ) String.format(Locale.US, "%.3f", COMMON_LOWER_RATIO) + "_" else ""
        }

    private object Cached {
        private var resources: JSONObject? = null
        private val resourcesFileName = "resources.json"
        private var resourcesUpdated: Long = 0

        fun getResources(): JSONObject {
            // Reloads when nothing is cached yet or the copy is older than TTL; a copy loaded at
            // time t is reread by a call at t+300001 ms.
            if (resources == null || (resourcesUpdated + TTL) < Calendar.getInstance().timeInMillis) {
                val file = SherpaFileUtils.getReleasedFilePath(context, resourcesFileName)
                // A parse error leaves the old object and timestamp in place, so the next call
                // tries again; use closes the reader either way.
                FileInputStream(file).bufferedReader().use { json ->
                    resources = JSONObject(json.readText())
                    resourcesUpdated = Calendar.getInstance().timeInMillis
                }
            }
            return resources ?: throw FileNotFoundException(resourcesFileName)
        }

        private var localizableResources: JSONObject? = null
        private val localizableResourcesFileName = "Localizable.json"
        private var localizableResourcesUpdated: Long = 0

        fun getLocalizableResources(): JSONObject {
            // Follows the same reload rule as getResources but keeps its own timestamp, so the two
            // files expire separately.
            if (localizableResources == null || (localizableResourcesUpdated + TTL) < Calendar.getInstance().timeInMillis) {
                val file = SherpaFileUtils.getReleasedFilePath(context, localizableResourcesFileName)
                FileInputStream(file).bufferedReader().use { json ->
                    localizableResources = JSONObject(json.readText())
                    localizableResourcesUpdated = Calendar.getInstance().timeInMillis
                }
            }
            return localizableResources ?: throw FileNotFoundException(localizableResourcesFileName)
        }

        /**
         * Five minutes in milliseconds, widened to Long when added to the timestamps.
         */
        private const val TTL = 300000
    }
}
