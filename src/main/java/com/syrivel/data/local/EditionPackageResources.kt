/*
 * Reads theming colors, flags, sizes and strings from the edition package's resources.json and
 * exposes each entry as a lazily computed property with a fallback default. Each property
 * delegates to a typed helper, which calls getResValue, which reads the resourcesJsonFile
 * property. That getter reopens and parses the file on every access, so each key's first read
 * parses the whole file again. A missing file, a missing key or an empty value all yield the
 * helper's default. After its first read, a property keeps its value for the life of the instance.
 */
package com.syrivel.data.local

import android.content.Context
import android.graphics.Color
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.di.KoinScopes
import java.io.FileInputStream
import java.io.FileNotFoundException
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi
import timber.log.Timber

/**
 * Class to access resources in the edition package file "resources.json" for
 * theming, customization and global configuration.
 */
class EditionPackageResources : KoinComponent {
    companion object {
        const val EDITION_RESOURCES_JSON_FILE = "resources.json"

        /**
         * Resolves the instance from the scope returned by KoinScopes.editionPackage() instead of
         * constructing a new one.
         */
        fun getInstance(): EditionPackageResources =
            KoinScopes.editionPackage().get()
    }

    @OptIn(KoinInternalApi::class)
    private val resourcesJsonFile: JSONObject?
        get() {
            return try {
                // Uses this object's own scope when it is a KoinScopeComponent and otherwise the
                // root scope; either way, it needs a Context to locate the released file.
                val scope = (this as? KoinScopeComponent)?.scope ?: getKoin().scopeRegistry.rootScope
                FileInputStream(
                    SherpaFileUtils.getReleasedFilePath(
                        scope.get<Context>(),
                        EDITION_RESOURCES_JSON_FILE
                    )
                ).bufferedReader().use { JSONObject(it.readText()) }
            } catch (e: FileNotFoundException) {
                // Only a missing file is handled here, and returning null makes every resource
                // fall back to its default.
                Timber.e(e, "resources.json not found in edition package.")
                null
            }
        }

    /**
     * Each tone is gray when its key is absent, empty or unparseable.
     */
    val tone1 by colorRes("ton1")
    val tone2 by colorRes("ton2")
    val tone3 by colorRes("ton3")
    val tone4 by colorRes("ton4")
    val tone5 by colorRes("ton5")
    val tone6 by colorRes("ton6")
    val tone7 by colorRes("ton7")
    val tone8 by colorRes("ton8")
    val tone9 by colorRes("ton9")
    val tone10 by colorRes("ton10")

    /**
     * Overrides the gray default, so a map background that is not configured becomes white.
     */
    val mapBackgroundColor by colorRes(
        "map_background_color",
        Color.WHITE
    )


    val mapRouteColor by colorRes("map_route_color")

    val mapBoothColor by colorRes("map_booth_color")

    val mapBoothFeaturedColor by colorRes("map_booth_featured_color")

    val mapBoothEmptyColor by colorRes("map_booth_empty_color")

    val mapBoothFavoriteColor by colorRes("map_booth_favorite_color")

    val mapBoothFavoriteIconColor by colorRes("map_booth_favorite_icon_color")

    val mapBoothVisitedIconColor by colorRes("map_booth_visited_icon_color")

    val mapBoothTextColor by colorRes("map_booth_text_color")

    val mapNavigationDisabled by colorRes("map_navigation_disabled")

    val mapNavigationAutofollow by colorRes("map_navigation_autofollow")

    val mapNavigationExit by colorRes("map_navigation_exit")

    val mapOutlineBoothColor by colorRes("map_outline_booth_color")

    val mapOutlineBoothSize by intRes("map_outline_booth_size")

    val iconTextColor by colorRes("icon_text_color")

    val sidemenuSelectedTextColor by colorRes("sidemenu_selected_text_color")

    val sidemenuSelectedBackgroundColor by colorRes("sidemenu_selected_background_color")

    val loginButtonTextColor by colorRes("login_button_text_color")

    val loginTextColor by colorRes("login_text_color")

    val floorBackgroundFileName by stringRes("floor_background_file_name")

    val qrCodeValidationRegex by stringRes("qr_code_validation_regex")

    val qrCodeLeaderBoardValidationRegex by stringRes("qr_code_leader_board_validation_regex")

    val scanWebservice by stringRes("scan_webservice")

    val afterScanSmartAction by stringRes("after_scan_smart_action")

    val showLanguagesLocales by stringRes("show_languages_locales")

    val actionbarTitleColor by colorRes("actionbar_title")

    val onboardingImages by stringRes("onboarding_images")

    val isPolestarGeolocationEnabled by booleanRes("polestar_geolocation_enabled")

    val arePolestarBeaconsEnabled by booleanRes("polestar_beacons_enabled")

    val isLivesafeConnectEnabled by booleanRes("livesafe_connect_enabled")

    /**
     * Unlike the other flags, this one is true when the key is missing or empty.
     */
    val isRescalingEnabled by booleanRes("rescaling_enabled", true)

    /**
     * toBoolean is true only for "true" in any letter case, so a non-empty value such as "yes"
     * gives false rather than the default.
     */
    private fun booleanRes(key: String, defaultValue: Boolean = false): Lazy<Boolean> =
        lazy { getResValue(key)?.let { if (it.isEmpty()) defaultValue else it.toBoolean() } ?: defaultValue }

    /**
     * A missing key and an empty value cannot be told apart here; both give the default.
     */
    private fun stringRes(key: String, defaultValue: String = ""): Lazy<String> =
        lazy { getResValue(key)?.let { if (it.isEmpty()) defaultValue else it } ?: defaultValue }

    /**
     * Non-numeric text makes toInt throw NumberFormatException, which this helper does not catch.
     */
    private fun intRes(key: String, defaultValue: Int = 0): Lazy<Int> =
        lazy { getResValue(key)?.let { if (it.isEmpty()) defaultValue else it.toInt() } ?: defaultValue }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". Text it rejects throws
     * IllegalArgumentException, which is logged here while the default is kept.
     */
    fun colorRes(key: String, defaultValue: Int = Color.GRAY): Lazy<Int> =
        lazy {
            var color: Int = defaultValue

            try {
                getResValue(key)?.let { value ->
                    color = if (value.isEmpty()) defaultValue else Color.parseColor(value)
                }
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Color with key \"${key}\" not found in $EDITION_RESOURCES_JSON_FILE")
            }

            color
        }

    /**
     * Returns the value with the given key as [String] or null if the key is
     * not defined in the resources.json file.
     */
    private fun getResValue(key: String): String? {
        var value: String? = null

        try {
            // getString throws JSONException for a missing key, which leaves value null. It turns
            // non-string JSON values into text, so a JSON true becomes "true".
            resourcesJsonFile?.let { rJsonFile ->
                value = rJsonFile.getString(key)
            }
        } catch (e: JSONException) {
            Timber.e(e, "Key \"${key}\" not found in $EDITION_RESOURCES_JSON_FILE")
        }

        return value
    }
}
