/*
 * Stores per-edition settings in an Android SharedPreferences file chosen by the current edition's
 * full name and optional suffixes, and keeps one cached edition as JSON in a global file that does
 * not depend on any edition. Every edition-scoped read and write goes through get(), so when no
 * edition is current, reads fall back to their defaults and writes are skipped. Arrays are
 * flattened into single strings: Short arrays are joined with ";" and String arrays are split on
 * ",".
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import com.syrivel.android.R
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity
import com.syrivel.base.data.remote.MoshiProvider
import com.syrivel.common.util.StringUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

object EditionPreferences : KoinComponent {
    private const val DB_VERSION = "DB_VERSION"
    private const val PARAM_DOWNLOADED_FILE = "param_synchronized_file_prefix_"
    private const val PARAM_LAST_FULL_SYNCHRONIZATION_TIME = "param_last_synchronization_time"
    private const val ARRAY_SEPARATOR = ";"
    private const val KEY_DISPLAYED_SPLASHSCREEN = "key_displayed_splashscreen"
    private const val PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH = "show_login_page_in_first_launch"
    private const val PARAM_AGENDA_REMINDER_SOUND = "param_agenda_reminder_sound"
    private const val PARAM_AGENDA_REMINDER_VIBRATION = "param_agenda_reminder_vibration"

    // Whether the update change message may be displayed for this edition.
    private const val PARAM_DISPLAY_UPDATE_MESSAGE = "display_update_message"

    // Map layer filter IDs, stored as a single string joined with ARRAY_SEPARATOR.
    private const val PARAM_MAP_LAYER_FILTER_ID = "PARAM_MAP_LAYER_FILTER_ID"

    private const val PARAM_SURVEY_ALREADY_FILLED = "survey_already_filled"

    private const val GLOBAL_APP_PREFERENCE = "global_app_preference"
    private const val KEY_CACHED_EDITION = "key_cached_edition"

    /**
     * Set on the first restart and never cleared here, so get() launches the loader activity at
     * most once per process.
     */
    var lockRestart = false
    val context: Context by inject()
    /**
     * Opens the preference file for the current edition. With no current edition it resets
     * ContainerCore, schedules a restart through ApplicationLoaderActivity and returns null, so
     * callers fall back to their defaults instead of writing to a file without an edition.
     */
    fun get(vararg suffixes: String): SharedPreferences? {
        context.getSharedPreferences(
            resolvePreferenceFileName(ContainerCore.getFullName(), *suffixes),
            Context.MODE_PRIVATE
        )
        return if (ContainerCore.hasCurrentEdition()) {
            context.getSharedPreferences(
                resolvePreferenceFileName(ContainerCore.getFullName(), *suffixes),
                Context.MODE_PRIVATE
            )
        } else {
            ContainerCore.reset(context)
            if (!lockRestart) {
                lockRestart = true
                val intent = Intent(context, ApplicationLoaderActivity::class.java).apply {
                    // NEW_TASK is required when starting an activity from a non-Activity context,
                    // and CLEAR_TASK discards the existing back stack so the loader starts fresh.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
            null
        }
    }

    /**
     * Uses the global file rather than get(), so the cached edition can be read even when no
     * edition is current; malformed stored JSON surfaces through the declared IOException.
     */
    @Throws(IOException::class)
    fun getCachedEdition(): ContainerEdition? {
        val preferences = context.getSharedPreferences(GLOBAL_APP_PREFERENCE, Context.MODE_PRIVATE)
        return preferences.getString(KEY_CACHED_EDITION, null)?.let {
            MoshiProvider.moshi.adapter(ContainerEdition::class.java).fromJson(it)
        }
    }

    fun setCachedEdition(edition: ContainerEdition?) {
        val preferences = context.getSharedPreferences(GLOBAL_APP_PREFERENCE, Context.MODE_PRIVATE)
        preferences.edit().putString(
            KEY_CACHED_EDITION,
            MoshiProvider.moshi.adapter(ContainerEdition::class.java).toJson(edition)
        ).apply()
    }

    /**
     * Each flag property reads and writes its own key, and its getter's fallback is the same value
     * it uses when no edition is current.
     */
    var splashscreenDisplayed: Boolean
        get() = get()?.getBoolean(KEY_DISPLAYED_SPLASHSCREEN, false) ?: false
        set(displayed) {
            get()?.edit {
                putBoolean(KEY_DISPLAYED_SPLASHSCREEN, displayed)
            }
        }

    var onBoardingDisplayed: Boolean
        get() = get()?.getBoolean("ONBOARDING_DISPLAYED", false) ?: false
        set(displayed) {
            get()?.edit {
                putBoolean("ONBOARDING_DISPLAYED", displayed)
            }
        }

    /**
     * Defaults to true, so a fresh edition counts as a first launch until false is stored.
     */
    var firstLaunch: Boolean
        get() = get()?.getBoolean(PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH, true) ?: true
        set(firstLaunch) {
            get()?.edit {
                putBoolean(PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH, firstLaunch)
            }
        }

    fun isUpdateMessageDisplayable(): Boolean {
        return get()?.getBoolean(PARAM_DISPLAY_UPDATE_MESSAGE, true) ?: true
    }

    /**
     * Rebuilds the file name from an explicit name rather than the current edition, so another
     * edition's settings can be cleared.
     */
    fun deleteEditionPreference(name: String, vararg suffixes: String) {
        context
            .getSharedPreferences(resolvePreferenceFileName(name, *suffixes), Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    /**
     * Example: [3, 7] is stored as "3;7". An empty array gives null, and putString with null
     * removes the key, so a later read returns an empty array.
     */
    fun storeLayersFilterID(layersID: Array<Short>) = get()?.edit()?.let {
        it.putString(
            PARAM_MAP_LAYER_FILTER_ID,
            combine(layersID, ARRAY_SEPARATOR)
        )
        it.apply()
    }

    fun storeSurveyAlreadyFilled() = get()?.edit()?.let {
        it.putBoolean(PARAM_SURVEY_ALREADY_FILLED, true)
        it.apply()
    }

    fun isAgendaReminderSoundActivated(): Boolean {
        return get()?.getBoolean(PARAM_AGENDA_REMINDER_SOUND, true) ?: true
    }

    fun isAgendaReminderVibrationActivated(): Boolean {
        return get()?.getBoolean(PARAM_AGENDA_REMINDER_VIBRATION, true) ?: true
    }

    /**
     * Example: locale "fr" reads key "DB_VERSION_fr" and falls back to 0 when absent.
     */
    fun resolveLastLocaleRevision(localeAsString: String): Int =
        get()?.getInt(DB_VERSION + "_" + localeAsString, 0) ?: 0

    fun storeLastLocaleRevision(localeAsString: String, revision: String) = get()?.edit()?.let {
        // Throws NumberFormatException if the revision is not a decimal integer.
        it.putInt(DB_VERSION + "_" + localeAsString, revision.toInt())
        it.apply()
    }

    /**
     * Each file name gets its own key made of the prefix plus the name.
     */
    fun storeChecksum(name: String, checksum: String) = get()?.edit()?.let {
        it.putString(PARAM_DOWNLOADED_FILE + name, checksum)
        it.apply()
    }

    fun setLastFullSynchronisationTime(miliSecondTime: Long) = get()?.edit()?.let {
        it.putLong(PARAM_LAST_FULL_SYNCHRONIZATION_TIME, miliSecondTime)
        it.apply()
    }

    /**
     * A value of 0 means no full synchronisation has been recorded yet.
     */
    val lastFullSynchronisationTime: Long
        get() {
            return get()?.getLong(PARAM_LAST_FULL_SYNCHRONIZATION_TIME, 0) ?: 0
        }

    fun getStringArray(key: String): Array<String> {
        val values = get()?.getString(key, "") ?: ""
        //If array empty -> return String Array size : 0

        return values.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
    }

    fun storeStringArray(key: String, vararg values: String) {
        val joinedString = StringUtil.joinWithComma(*values)
        get()?.let {
            val editor = it.edit()
            editor.putString(key, joinedString)
            editor.apply()
        }
    }

    fun getStoreLayersFilterID(): Array<Short> {
        return getShortArray(PARAM_MAP_LAYER_FILTER_ID)
    }

    /**
     * Example: "3;7" gives [3, 7]. A part that is not a Short throws NumberFormatException.
     */
    private fun getShortArray(localParamName: String): Array<Short> {
        val longArrayToSplit = get()?.getString(localParamName, "") ?: ""
        if (longArrayToSplit == "") return emptyArray()
        return longArrayToSplit
            .split(ARRAY_SEPARATOR.toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
            .map { it.toShort() }.toTypedArray()
    }

    /**
     * Example: with suffixes "a" and "b" and name "n", the result is the preference string
     * resource followed by "-a-b-n".
     */
    private fun resolvePreferenceFileName(name: String, vararg suffixes: String): String {
        val postFix = StringBuilder(context.getString(R.string.preference))
        for (suffix in suffixes) {
            postFix.append("-").append(suffix)
        }
        postFix.append("-").append(name)
        return postFix.toString()
    }

    // Joins the array items with the given glue; returns null for an empty array.
    private fun <T> combine(dataArray: Array<T>, glue: String): String? {
        val length = dataArray.size
        // A null result reaches putString in storeLayersFilterID, which removes the stored key.
        if (length == 0) return null
        val builder = StringBuilder()
        builder.append(dataArray[0].toString())
        for (i in 1 until length) {
            builder.append(glue)
            builder.append(dataArray[i].toString())
        }
        return builder.toString()
    }
}
