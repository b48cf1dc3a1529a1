/*
 * Observes the in-app location toggle stored under "geolocation_enable_key" in the global
 * preferences, which reads as true when unset. While started, a preference listener reports the
 * current value to the PermissionManager whenever that key changes. start() unregisters first, so
 * a listener is never added twice.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.SharedPreferences;

import com.syrivel.android.core.container.ContainerPreferencesKt;

class InAppLocationStatusObserver extends AbstractPermissionStatusObserver {

    InAppLocationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
    }

    @Override
    public boolean enabled() {
        return ContainerPreferencesKt.globalPreference(getContext()).getBoolean("geolocation_enable_key", true);
    }

    public void start() {
        stop();
        ContainerPreferencesKt.globalPreference(getContext()).registerOnSharedPreferenceChangeListener(locationReceiver);
    }

    public void stop() {
        ContainerPreferencesKt.globalPreference(getContext()).unregisterOnSharedPreferenceChangeListener(locationReceiver);
    }

    /**
     * The same instance must be passed to register and unregister. Keeping it in a field also
     * holds the strong reference that SharedPreferences needs, since it stores listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener locationReceiver = (preferences, key) -> {
        if ("geolocation_enable_key".equals(key)) {
            getPermissionManager().fireLocationStatusChanged(enabled());
        }
    };
}
