/*
 * Tracks five device and user states as push categories, each sent as one of two strings. The
 * states are logged in, location, Bluetooth, geolocation running and geolocation enabled by the
 * user. The constructor records each state's starting value. hasCategoriesChanged re-reads them
 * all and reports whether any flipped, and getCategories turns the stored values into the list
 * sent at registration, plus a version tag.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.ArrayList;

/**
 * Store categories list
 */
class ClientPushCategories {

    /**
     * These are the SparseArray keys. keyAt walks keys in ascending order, so GEO_RUNNING (4) is
     * listed before GEO_ENABLED_BY_USER (5) whatever order they are declared or put in.
     */
    class CategoryCode {
        static final int LOGGED = 1;
        static final int LOCATION = 2;
        static final int BLUETOOTH = 3;
        static final int GEO_ENABLED_BY_USER = 5;
        static final int GEO_RUNNING = 4;
    }

    /**
     * Holds the last recorded value and the string to send for each side of it.
     */
    class CategoryStatus {
        boolean value;
        String on;
        String off;

        CategoryStatus(boolean value, String on, String off) {
            this.value = value;
            this.on = on;
            this.off = off;
        }
    }

    private final Context context;
    /**
     * All five codes are put in the constructor, so setStatus always finds an entry for them.
     */
    private final SparseArray<CategoryStatus> monitoredCategories = new SparseArray<>();

    /**
     * Init and load categories
     */
    ClientPushCategories(Context context) {
        this.context = context;
        initDefaultCategories();
    }

    /**
     * Init default categories
     */
    private void initDefaultCategories() {
        // Store push values for the default categories which are monitored
        monitoredCategories.put(CategoryCode.LOGGED, new CategoryStatus(isUserLoggedIn(), "logged_in", "logged_out"));
        monitoredCategories.put(CategoryCode.LOCATION, new CategoryStatus(isLocationEnabled(), "location_enabled", "location_disabled"));
        monitoredCategories.put(CategoryCode.BLUETOOTH, new CategoryStatus(isBluetoothEnabled(), "bluetooth_enabled", "bluetooth_disabled"));
        monitoredCategories.put(CategoryCode.GEO_RUNNING, new CategoryStatus(isGeolocationRunning(), "geolocation_running", "geolocation_not_running"));
        monitoredCategories.put(CategoryCode.GEO_ENABLED_BY_USER, new CategoryStatus(isGeolocationEnabledByUser(), "geolocation_enabled", "geolocation_disabled"));
    }

    /**
     * Check if the push categories was changed
     */
    boolean hasCategoriesChanged() {
        // Every category is refreshed, so the registration that follows sends them all current.
        return setStatus(CategoryCode.LOGGED, isUserLoggedIn()) |
                setStatus(CategoryCode.LOCATION, isLocationEnabled()) |
                setStatus(CategoryCode.BLUETOOTH, isBluetoothEnabled()) |
                setStatus(CategoryCode.GEO_RUNNING, isGeolocationRunning()) |
                setStatus(CategoryCode.GEO_ENABLED_BY_USER, isGeolocationEnabledByUser());
    }

    /**
     * Return the categories
     */
    ArrayList<String> getCategories() {
        // For example: logged in, location off, Bluetooth on, geolocation not running, geolocation
        // enabled, version 2.1 gives logged_in, location_disabled, bluetooth_enabled,
        // geolocation_not_running, geolocation_enabled, version-2.1.
        ArrayList<String> combinedCategories = new ArrayList<>();

        for (int i = 0; i < monitoredCategories.size(); i++) {
            int key = monitoredCategories.keyAt(i);
            CategoryStatus categoryStatus = monitoredCategories.get(key);

            if (categoryStatus != null) {
                combinedCategories.add(categoryStatus.value ? categoryStatus.on : categoryStatus.off);
            }
        }

        // A null or empty version name falls back to the unknown string resource after the
        // version- prefix.
        String version = SettingUtil.getVersionName(this.context);
        combinedCategories.add(
                // Retrieve version
                "version-" + (StringUtils.isNotNullAndNotEmpty(version)
                        ? version
                        : context.getString(R.string.unknown)
                )
        );

        return combinedCategories;
    }

    /**
     * Set a status in the sparse array
     */
    private boolean setStatus(int categoryCode, boolean value) {
        // Stores the new value either way, and returns true only when it differs from the stored
        // one.
        CategoryStatus categoryStatus = monitoredCategories.get(categoryCode);
        boolean changed = categoryStatus.value != value;
        categoryStatus.value = value;
        return changed;
    }

    private boolean isUserLoggedIn() {
        return LoginService.isUserLogged(this.context);
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter, meaning the device has no Bluetooth, counts as disabled.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private boolean isGeolocationRunning() {
        boolean result = false;

        // Without a current edition, this is false regardless of the preference, which itself
        // defaults to false.
        if (ContainerCore.INSTANCE.hasCurrentEdition()) {
            Boolean isGeoActivated = EditionPreferences.INSTANCE.get().getBoolean("GEOLOCATION_ACTIVATED", false);

            if (isGeoActivated) {
                result = true;
            }
        }

        return result;
    }

    private boolean isGeolocationEnabledByUser() {
        boolean result = false;

        // The user setting defaults to true when never saved, but it only counts when a current
        // edition exists.
        if (ContainerCore.INSTANCE.hasCurrentEdition()) {

            Boolean isGeoEnabledByUser = ContainerPreferencesKt.globalPreference(context).getBoolean("geolocation_enable_key", true);

            if (isGeoEnabledByUser) {
                result = true;
            }
        }

        return result;
    }

    private boolean isLocationEnabled() {
        boolean result = false;

        // Any location mode other than off counts as enabled; a missing setting leaves the result
        // false.
        try {
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );
            result = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException ignored) {
        }

        return result;
    }
}
