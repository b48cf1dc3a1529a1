/*
 * These top-level functions keep app-wide flags, locale choices and device/statistics values in
 * one private SharedPreferences file, and every read or write goes through globalPreference.
 * Setters open an editor and call apply(), which writes in the background. Getters read with a
 * fallback, and most statistics strings default to "unknown". Locales are saved as LocaleUtils
 * strings and turned back into Locale objects by getLocale. A few values come from elsewhere:
 * device family and URLs from string resources (with ContainerCore.editionCode), and the user id
 * from LoginService.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.SharedPreferences
import com.syrivel.android.R
import com.syrivel.android.common.Installation
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.data.local.LocaleUtils
import com.syrivel.domain.Constants
import java.util.Locale

const val FLOAT_ZERO = 0f

/**
 * Reads false until setHomeDisplayed has run, and nothing here sets it back to false.
 */
fun isHomeDisplayed(context: Context) = globalPreference(context).getBoolean("HOME_DISPLAYED", false)

fun setHomeDisplayed(context: Context) = globalPreference(context).edit().putBoolean("HOME_DISPLAYED", true).apply()

/**
 * Returns unknownLocale() when no user locale has been stored yet.
 */
fun getUserCurrentLocalePref(context: Context): Locale = getLocale(context, USER_LOCALE, unknownLocale())

/**
 * Parses the stored string with toLocale and formats it again with localeToString, so the result
 * is LocaleUtils's string form, not the raw stored text that getUserLocale returns.
 */
fun getUserCurrentLocaleAsString(context: Context): String =
    with(LocaleUtils) { getLocale(context, USER_LOCALE, unknownLocale()).localeToString() }

fun getLocale(context: Context, key: String, defValue: Locale): Locale {
    // The empty default means a missing key and a stored empty string both lead to defValue below.
    val value = globalPreference(context).getString(key, "")

    // getString returns a nullable String in Kotlin, so null is checked as well as emptiness.
    return if (value != null && value.isNotEmpty()) {
        with(LocaleUtils) { value.toLocale() }
    } else {
        defValue
    }
}

/**
 * Returns the raw stored string, or "unknown" when the key is absent; it does not parse it into a
 * Locale.
 */
fun getUserLocale(context: Context): String? {
    return globalPreference(context).getString(USER_LOCALE, UNKNOWN)
}

fun storeUserLocalePref(context: Context, locale: Locale): Boolean = storeLocale(context, USER_LOCALE, locale)

/**
 * Stores the LocaleUtils string form under the given key, so getLocale can read it back with the
 * same key.
 */
fun storeLocale(context: Context, key: String, locale: Locale): Boolean {
    globalPreference(context).edit().putString(key, with(LocaleUtils) { locale.localeToString() }).apply()
    return false
}

/**
 * The file name comes from the string resource, and MODE_PRIVATE limits access to this app; each
 * call asks the Context for the preferences again.
 */
fun globalPreference(context: Context): SharedPreferences {
    return context.getSharedPreferences(context.getString(R.string.show_code), Context.MODE_PRIVATE)
}

/**
 * Defaults to true, so it reads true until setApplicationLoaderActivityFinished runs.
 */
fun notApplicationLoaderActivityFinished(context: Context): Boolean {
    return globalPreference(context).getBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, true)
}

/**
 * Also defaults to true and is cleared by setApplicationLoaderActivityFinished.
 */
fun isApplicationFirstLaunch(context: Context): Boolean {
    return globalPreference(context).getBoolean(PARAM_FIRST_LAUNCH, true)
}

/**
 * Sets both first-launch flags to false using two separate editors, so both readers above return
 * false from then on.
 */
fun setApplicationLoaderActivityFinished(context: Context) {
    globalPreference(context).edit().putBoolean(PARAM_FIRST_LAUNCH, false).apply()
    globalPreference(context).edit().putBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, false).apply()
}

fun setDeviceNamePref(context: Context, deviceName: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_DEVICE_NAME, deviceName)
    editor.apply()
}

fun getDeviceName(context: Context): String? {
    return globalPreference(context).getString(PARAM_DEVICE_NAME, UNKNOWN)
}

/**
 * Read from resources on every call; it is never stored in preferences.
 */
fun getDeviceFamily(context: Context): String {
    return context.getString(R.string.device_family)
}

fun setDeviceScreenSize(context: Context, screenSize: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_DEVICE_SCREEN_SIZE, screenSize)
    editor.apply()
}

fun getDeviceScreenSize(context: Context): String? {
    return globalPreference(context).getString(PARAM_DEVICE_SCREEN_SIZE, UNKNOWN)
}

fun setDeviceUuid(context: Context, uuid: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_DEVICE_ID, uuid)
    editor.apply()
}

/**
 * When no id is stored, the value comes from Installation.id(context); that value is not saved
 * here, so Installation answers until setDeviceUuid is called.
 */
fun getDeviceUuid(context: Context): String {
    return globalPreference(context).getString(PARAM_DEVICE_ID, null) ?: Installation.id(context)
}

fun setInternetAccessTypePref(context: Context, connection: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_INTERNET_ACCESS_TYPE, connection)
    editor.apply()
}

fun getInternetAccessType(context: Context): String? {
    return globalPreference(context).getString(PARAM_INTERNET_ACCESS_TYPE, UNKNOWN)
}

fun setApplicationVersionName(context: Context, appVersionName: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_APP_VERSION_NAME, appVersionName)
    editor.apply()
}

fun getApplicationVersionName(context: Context): String? {
    return globalPreference(context).getString(PARAM_APP_VERSION_NAME, UNKNOWN)
}

fun setApplicationVersionCode(context: Context, appVersionCode: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_APP_VERSION_NUMBER, appVersionCode)
    editor.apply()
}

fun getApplicationVersionCode(context: Context): String? {
    return globalPreference(context).getString(PARAM_APP_VERSION_NUMBER, UNKNOWN)
}

fun setDeviceOsPref(context: Context, deviceOs: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_DEVICE_OS_VERSION, deviceOs)
    editor.apply()
}

fun getDeviceOs(context: Context): String? {
    return globalPreference(context).getString(PARAM_DEVICE_OS_VERSION, UNKNOWN)
}

fun setSessionIdPref(context: Context, sessionId: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_DEVICE_SESSION_ID, sessionId)
    editor.apply()
}

fun getSessionId(context: Context): String? {
    return globalPreference(context).getString(PARAM_DEVICE_SESSION_ID, UNKNOWN)
}

/**
 * Unlike the statistics getters, the default here is Constants.EMPTY_STRING, not "unknown".
 */
fun getPushAlias(context: Context): String? {
    return globalPreference(context).getString(PUSH_NOTIFICATION_ALIAS, Constants.EMPTY_STRING)
}

/**
 * The id comes from LoginService, not from preferences.
 */
fun getUserId(context: Context): String {
    return LoginService.getLoggedUserId()
}

fun setStartupTimeFirstLaunch(context: Context, paramStartupTimeFirstLaunch: String) {
    val editor = globalPreference(context).edit()
    editor.putString(PARAM_STARTUP_TIME_FIRST_LAUNCH, paramStartupTimeFirstLaunch)
    editor.apply()
}

/**
 * ContainerCore.editionCode fills the resource's format argument, so the URL follows whichever
 * edition is current at call time.
 */
fun getUserDataPushUrl(context: Context): String =
    context.getString(R.string.push_user_data_url, ContainerCore.editionCode)

fun getRessourceUrl(context: Context): String =
    context.getString(R.string.ressource_url, ContainerCore.editionCode)

/**
 * Default value for the locale readers when nothing is stored.
 */
fun unknownLocale() = Locale("unknown_UNKNOWN")

private const val PARAM_SHOW_IN_FIRST_LAUNCH = "show_in_first_launch"

private const val PARAM_FIRST_LAUNCH = "first_launch"

private const val PARAM_DEVICE_NAME = "stat_device_name"

private const val PARAM_INTERNET_ACCESS_TYPE = "stat_internet_access_type"

private const val PARAM_APP_VERSION_NAME = "stat_app_version"

private const val PARAM_APP_VERSION_NUMBER = "stat_app_version_number"

private const val PARAM_DEVICE_OS_VERSION = "stat_device_family"

private const val PARAM_DEVICE_SESSION_ID = "stat_session_id"

private const val USER_LOCALE = "USER_LOCALE"

private const val PARAM_STARTUP_TIME_FIRST_LAUNCH = "STARTUP_TIME_FIRST_LAUNCH"

private const val PARAM_DEVICE_SCREEN_SIZE = "stat_device_screen_size"

private const val PARAM_DEVICE_ID = "stat_device_id"

private const val PUSH_NOTIFICATION_ALIAS = "urban_token"

/**
 * Fallback for most of the string getters above.
 */
private const val UNKNOWN = "unknown"

/**
 * Key prefix; the edition code, a hyphen and the branch are appended to form each flag key.
 */
private const val PREFERENCE_EDITION_DOWNLOADED = "com.syrivel.edition-downloaded-"

private const val PREFERENCE_EDITION_SELECTED_BRANCH = "com.syrivel.edition-selected-branch-"

/**
 * The key joins edition code and branch with a hyphen. For example, edition "ABC" on branch "main"
 * reads "com.syrivel.edition-downloaded-ABC-main". An unseen pair reads false.
 */
fun isEditionDownloaded(context: Context, editionCode: String, githubBranch: String): Boolean {
    return globalPreference(context).getBoolean("$PREFERENCE_EDITION_DOWNLOADED$editionCode-$githubBranch", false)
}

/**
 * Must build the same key as isEditionDownloaded. Passing false stores false rather than removing
 * the key, and a read of that key also gives false.
 */
fun setEditionDownloaded(context: Context, editionCode: String, githubBranch: String, value: Boolean) {
    val editor = globalPreference(context).edit()
    editor.putBoolean("$PREFERENCE_EDITION_DOWNLOADED$editionCode-$githubBranch", value)
    editor.apply()
}

/**
 * The key holds the edition code alone, so each edition keeps only one branch; returns null when
 * no branch has been set.
 */
fun getSelectedBranch(context: Context, editionCode: String): String? {
    return globalPreference(context).getString("$PREFERENCE_EDITION_SELECTED_BRANCH$editionCode", null)
}

/**
 * Replaces the earlier branch for this edition, while downloaded flags for other branches stay
 * under their own keys.
 */
fun setSelectedBranch(context: Context, editionCode: String, value: String) {
    val editor = globalPreference(context).edit()
    editor.putString("$PREFERENCE_EDITION_SELECTED_BRANCH$editionCode", value)
    editor.apply()
}
