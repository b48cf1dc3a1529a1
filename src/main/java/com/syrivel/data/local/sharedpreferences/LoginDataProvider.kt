/*
 * Keeps the signed-in user's name, id, type, login name, OAuth token, provider id, credential
 * state and logged-in flag as entries in the preferences from EditionPreferences.get(). Each
 * property reads or writes that store on every access and keeps no copy in memory, so a read sees
 * the last value written. When get() returns null, reads fall back to an empty string or false and
 * writes are dropped without error. reset() clears every key in one edit, which returns each
 * property to that default.
 */
package com.syrivel.data.local.sharedpreferences

import com.syrivel.android.core.container.EditionPreferences

object LoginDataProvider {

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * key unreadable.
     */
    private const val PARAM_USER_NAME = "user_name"
    private const val PARAM_USER_ID = "user_id"
    private const val PARAM_USER_LOGGED_IN = "user_logged_in"
    private const val USER_TYPE = "user_backing_type"

    private const val USER_CREDENTIALS_LOGIN = "user_credentials_login"
    private const val USER_CREDENTIALS_PASSWORD = "user_credentials_password"
    private const val OAUTH_TOKEN = "OAUTH_TOKEN"
    private const val OAUTH_PROVIDER_ID = "OAUTH_PROVIDER_ID"
    private const val OAUTH_CREDENTIAL_STATE = "OAUTH_CREDENTIAL_STATE"

    var loginName: String
        get() {
            val preferences = EditionPreferences.get()
            // The default "" covers a missing key, and the elvis covers a null store, so callers
            // never get null.
            return preferences?.getString(USER_CREDENTIALS_LOGIN, "") ?: ""
        }
        set(value) {
            // The outer apply is Kotlin's scope function on the editor, and the inner apply()
            // resolves to the editor's own member, which commits the change in the background.
            // Without that inner call the put would never be saved.
            EditionPreferences.get()?.edit()?.apply {
                putString(USER_CREDENTIALS_LOGIN, value)
                apply()
            }
        }

    var token: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(OAUTH_TOKEN, "") ?: ""
        }
        set(value) {
            EditionPreferences.get()?.edit()?.apply {
                putString(OAUTH_TOKEN, value)
                apply()
            }
        }

    var credentialState: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(OAUTH_CREDENTIAL_STATE, "") ?: ""
        }
        set(value) { EditionPreferences.get()?.edit()?.apply {
            putString(OAUTH_CREDENTIAL_STATE, value)
            apply()
        } }

    var providerId: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(OAUTH_PROVIDER_ID, "") ?: ""
        }
        set(value) { EditionPreferences.get()?.edit()?.apply {
            putString(OAUTH_PROVIDER_ID, value)
            apply()
        } }

    var userName: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(PARAM_USER_NAME, "") ?: ""
        }
        set(value) {
            EditionPreferences.get()?.edit()?.apply {
                putString(PARAM_USER_NAME, value)
                apply()
            }
        }

    var userId: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(PARAM_USER_ID, "") ?: ""
        }
        set(value) {
            EditionPreferences.get()?.edit()?.apply {
                putString(PARAM_USER_ID, value)
                apply()
            }
        }


    var userType: String
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getString(USER_TYPE, "") ?: ""
        }
        set(value) {
            EditionPreferences.get()?.edit()?.apply {
                putString(USER_TYPE, value)
                apply()
            }
        }

    /**
     * This flag is stored apart from token and userId, so setting those does not mark the user as
     * logged in, and the caller must set each one.
     */
    var isLogged: Boolean
        get() {
            val preferences = EditionPreferences.get()
            return preferences?.getBoolean(PARAM_USER_LOGGED_IN, false) ?: false
        }
        set(value) {
            EditionPreferences.get()?.edit()?.apply {
                putBoolean(PARAM_USER_LOGGED_IN, value)
                apply()
            }
        }
    /**
     * Reads the same key as userType and is true only on an exact, case-sensitive match with
     * "exhibRep". An empty or missing type gives false.
     */
    val isLoggedUserAnExhibitor: Boolean
        get() {
            return "exhibRep" == (EditionPreferences.get()?.getString(USER_TYPE, "") ?: "")
        }

    /**
     * All nine keys are removed in one editor with one apply(), so the removals are committed
     * together rather than one at a time.
     */
    fun reset() {
        EditionPreferences.get()?.edit()?.apply {
            remove(PARAM_USER_NAME)
            remove(PARAM_USER_ID)
            remove(PARAM_USER_LOGGED_IN)
            remove(USER_TYPE)
            remove(USER_CREDENTIALS_LOGIN)
            remove(USER_CREDENTIALS_PASSWORD)
            remove(OAUTH_TOKEN)
            remove(OAUTH_PROVIDER_ID)
            remove(OAUTH_CREDENTIAL_STATE)
            apply()
        }
    }
}
