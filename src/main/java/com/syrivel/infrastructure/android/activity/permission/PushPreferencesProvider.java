/*
 * Keeps the push sound and vibration flags in memory, loads them from global preferences and saves
 * them back, but only when a string resource named after the sound key exists. Resource ids are
 * looked up once per process into static arrays, and each instance seeds both flags with true
 * before reload reads the stored values. set changes only memory until save runs; without the
 * component, every call does nothing and get returns false.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import static com.syrivel.android.core.container.ContainerPreferencesKt.globalPreference;

public class PushPreferencesProvider {
    private static final boolean DEFAULT_INITIAL_STATE = true;
    private static final String PUSH_PREF_KEY_SOUND = "push_pref_key_sound";
    private static final String PUSH_PREF_KEY_VIBRATE = "push_pref_key_vibrate";
    private static final int RES_NOT_FOUND = 0;

    private static final String[] prefKeyStr = {PUSH_PREF_KEY_SOUND, PUSH_PREF_KEY_VIBRATE};
    private static final int[] prefKeyId = {RES_NOT_FOUND, RES_NOT_FOUND};
    private static boolean prefKeyIdInitialized = false;
    private boolean pushNotificationComponentIncluded = false;

    private final HashMap<String, Boolean> values = new HashMap<>();
    private SharedPreferences storage;

    public PushPreferencesProvider(Context context) {
        pushNotificationComponentIncluded = isPushNotificationComponentIncluded(context);
        if (pushNotificationComponentIncluded) {
            for (String key : prefKeyStr) {
                this.values.put(key, DEFAULT_INITIAL_STATE);
            }

            this.storage = globalPreference(context);

            this.reload();
        }
    }

    static boolean isPushNotificationComponentIncluded(Context context) {
        initKeyNames(context);
        // prefKeyIdInitialized is always true after initKeyNames, so inclusion rests only on the
        // sound key's id being non-zero.
        return prefKeyIdInitialized && prefKeyId[0] != RES_NOT_FOUND;
    }

    private static void initKeyNames(Context context) {
        // The flag is set first and never reset, so ids are resolved once per process with the
        // first context passed.
        if (!prefKeyIdInitialized) {
            prefKeyIdInitialized = true;
            Resources res = context.getResources();

            for (int i = 0; i < prefKeyStr.length; i++) {
                prefKeyId[i] = res.getIdentifier(prefKeyStr[i], "string", context.getPackageName());
            }
        }
    }

    public static int[] getPrefKeyIds() {
        // Returns the shared array itself; it holds zeros until a constructor or
        // isPushNotificationComponentIncluded has run.
        return prefKeyId;
    }

    public void reload() {
        if (pushNotificationComponentIncluded) {
            for (Map.Entry<String, Boolean> entry : this.values.entrySet()) {
                // Replacing the value of an existing key is not a structural change, so this put
                // during iteration keeps the loop valid; the in-memory value is the default for a
                // missing preference.
                this.values.put(entry.getKey(), storage.getBoolean(entry.getKey(), entry.getValue()));
            }
        }
    }

    public void save() {
        if (pushNotificationComponentIncluded) {
            for (Map.Entry<String, Boolean> entry : this.values.entrySet()) {
                storage.edit().putBoolean(entry.getKey(), this.values.get(entry.getKey())).apply();
            }
        }
    }

    public void set(String key, boolean value) {
        if (pushNotificationComponentIncluded) {
            values.put(key, value);
        }
    }

    public boolean get(String key) {
        // Unboxes the stored value, so the key must have an entry, as the two keys in prefKeyStr
        // do.
        return pushNotificationComponentIncluded ? values.get(key) : false;
    }

    public boolean soundEnabled() {
        return get(PUSH_PREF_KEY_SOUND);
    }

    public boolean vibrationEnabled() {
        return get(PUSH_PREF_KEY_VIBRATE);
    }

}
