/*
 * Tracks whether push notifications, device location and Bluetooth are on, and decides when the
 * permission page or the floorplan permission selector should appear. It also keeps the page's
 * display history and first-launch flags in global preferences. Each instance builds four status
 * observers and posts their current states as OnPermissionStateChangeEvent; the fire* methods,
 * called with new states, post again and forward to the PermissionCallbacks. The last posted
 * states live in static fields shared by every instance, so an event goes out only when a value
 * differs from the one last posted in the process.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Vibrator;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.remote.RemoteConfig;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

import timber.log.Timber;

import static com.syrivel.android.core.container.ContainerPreferencesKt.globalPreference;

public class PermissionManager {
    /**
     * Minute precision, shared by the stored last-display time and the database's next forced
     * display time so that both parse with dateFormatter.
     */
    private final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private final static String PERMISSION_PAGE_LAST_DISPLAY_DATETIME = "PERMISSION_PAGE_LAST_DISPLAY_DATETIME";
    private final static String PERMISSION_PAGE_APP_FIRST_LAUNCH = "PERMISSION_PAGE_APP_FIRST_LAUNCH";
    private final static String PERMISSION_PAGE_MAP_FIRST_TIME_OPEN = "PERMISSION_PAGE_MAP_FIRST_TIME_OPEN";
    private final static String PERMISSION_PAGE_SHOW_WHEN_APP_STARTS = "PERMISSION_PAGE_SHOW_WHEN_APP_STARTS";

    static final String POLESTAR_GEOLOCATION_ENABLED = "polestar_geolocation_enabled";

    static final String POLESTAR_BEACONS_ENABLED = "polestar_beacons_enabled";
    private static final String POLESTAR_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS =
            "polestar_geolocation_dev_mode_long_press_duration_seconds";
    private static final Date DATE_TODAY = new Date();
    /**
     * The epoch, used as the fallback when a stored date is missing or can't be parsed, so that
     * comparisons treat it as long ago.
     */
    private static final Date DATE_IN_PAST = new Date(0);
    private final Context context;
    private final NotificationStatusObserver notificationStatusObserver;
    private final BluetoothStatusObserver bluetoothStatusObserver;
    private final LocationStatusObserver locationStatusObserver;
    private final InAppLocationStatusObserver inAppLocationStatusObserver;
    /**
     * Locale.US keeps the digits and pattern fixed whatever the device locale, so stored strings
     * parse back the same way on any device.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
    private PermissionCallbacks callback;
    /**
     * Static, so the last posted states are shared by every instance; null means nothing has been
     * posted yet in this process, which forces the first post.
     */
    private static Boolean currentBluetoothStatusEnabled;
    private static Boolean currentLocationStatusEnabled;
    private static String currentLocationStatusLabel;
    private static Boolean currentNotificationStatusEnabled;
    /**
     * Set once by the first constructor; a non-null value means the bus registration has already
     * been done.
     */
    static private Bus eventBus;

    public static PermissionManager newInstance(Context context) {
        return new PermissionManager(context);
    }

    public static PermissionManager newInstance(Context context, PermissionCallbacks permissionCallbacks) {
        return new PermissionManager(context, permissionCallbacks);
    }

    private PermissionManager(Context context) {
        this(context, null);
    }

    private PermissionManager(Context context, @Nullable PermissionCallbacks callbacks) {
        this.context = context;
        // A no-op listener replaces null so the fire* methods can call the callback without
        // checks.
        this.callback = callbacks == null ? new DefaultPermissionListener() : callbacks;
        // The bus is registered only once per process, with an instance of its own on the
        // application context and with no callback, so that it keeps no activity alive. The
        // instances that callers build never receive OnResumeEvent.
        if (eventBus == null) {
            // Assigned before the nested construction below, so the nested constructor sees a
            // non-null bus and does not register again and recurse.
            eventBus = BaseEventBus.getEventBusInstance();
            eventBus.register(new PermissionManager(context.getApplicationContext()));
        }

        // The observers get the callbacks exactly as passed, which may be null, not the default
        // listener.
        this.locationStatusObserver = new LocationStatusObserver(this, callbacks);
        this.bluetoothStatusObserver = new BluetoothStatusObserver(this, callbacks);
        this.notificationStatusObserver = new NotificationStatusObserver(this, callbacks);
        this.inAppLocationStatusObserver = new InAppLocationStatusObserver(this, callbacks);
        // Posts the initial states; because the last-posted values are static, a later instance
        // posts only the states that changed since.
        sendBluetoothStatusChangedEvent(bluetoothStatusObserver.enabled());
        sendLocationStatusChangedEvent(locationStatusObserver.enabled());
        sendNotificationStatusChangedEvent(notificationStatusObserver.enabled());
    }

    Context getContext() {
        return context;
    }

    /**
     * Maps each feature to its observer's inclusion check; any other value gives false.
     */
    public static boolean checkFeatureIncluded(Context context, IncludedFeatures feature) {

        switch (feature) {
            case LOCATION: {
                return LocationStatusObserver.featureIncluded();
            }
            case BEACONS: {
                return BluetoothStatusObserver.featureIncluded(context);
            }
            case PUSH_NOTIFICATIONS: {
                return NotificationStatusObserver.isFeatureIncluded(context);
            }
            default:
                return false;
        }
    }

    public static boolean anyLocationFeatureIncluded(Context context) {
        return checkFeatureIncluded(context, IncludedFeatures.LOCATION) || checkFeatureIncluded(context, IncludedFeatures.BEACONS);
    }

    /**
     * If any permission item is disabled, and should be checked in the Permission page
     *
     * @return
     */
    public boolean anyServiceDisabled() {
        // Notifications count whenever they are in the build, while the location and beacon checks
        // count only during the live period from isShowLive. isLocationEnabled also needs
        // Bluetooth on, so Bluetooth off marks a service disabled through either test.
        boolean ret =
                checkFeatureIncluded(context, IncludedFeatures.PUSH_NOTIFICATIONS) && !isNotificationEnabled();
        if (isShowLive()) {
            if (checkFeatureIncluded(context, IncludedFeatures.LOCATION) &&
                    (!isLocationEnabled() || bluetoothExists() && !isBluetoothEnabled())) {
                ret = true;
            }
            if (checkFeatureIncluded(context, IncludedFeatures.BEACONS) &&
                    (!isLocationEnabled() || bluetoothExists() && !isBluetoothEnabled())) {
                ret = true;
            }
        }
        return ret;

    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent env) {
        // Unboxes the shared static, which each constructor sets before the bus registration
        // returns, so it has a value here. On the bus-registered instance the callback is the
        // no-op listener, so the effect is the posted event.
        if (this.currentNotificationStatusEnabled != isNotificationEnabled()) {
            fireNotificationStatusChanged(isNotificationEnabled());
        }

    }

    /**
     * If user wants to see the realm Permission Selector in the Floorplan
     *
     * @return
     */
    public boolean shouldShowPermissionSelectorInFloorplan() {
        // Also true when location and Bluetooth are on but the in-app geolocation preference was
        // turned off; that preference defaults to true.
        return isShowLive()
                && checkFeatureIncluded(context, IncludedFeatures.LOCATION) &&
                (!isLocationEnabled() || bluetoothExists() && !isBluetoothEnabled() || !isGeolocationEnabledInAppPreferences());
    }

    /**
     * Is location and bluetooth turned on to do a location request ?
     *
     * @return
     */
    public boolean isGeolocationTurnedOn() {
        // Needs the location feature itself; the beacons feature alone is not enough here.
        return checkFeatureIncluded(context, IncludedFeatures.LOCATION) &&
                isLocationEnabled() && isBluetoothEnabled();
    }

    /**
     * If a forced display was requested after the last display of the permission page
     *
     * @return
     */
    private boolean forceShowPermissionPageRequested() {
        // Both dates fall back to the epoch, so with no next display time in the database this is
        // false, and with one but no recorded display it is true.
        return getForceDisplayDateTime().after(getLastDisplayDateTime());
    }

    /**
     * If a forced display of the permission page was requested and a service is disabled
     *
     * @return
     */
    private boolean shouldForceShowPermissionPage() {
        return forceShowPermissionPageRequested() && anyServiceDisabled();
    }

    /**
     * If there is a next force display date time in the DB
     *
     * @return
     */
    private Date getForceDisplayDateTime() {
        Date dateTime;
        try {
            String date =
                    SQLiteQueryFactory.buildShowDataQuery(context,
                            R.string.sql_req_select_next_permission_display_datetime).execForString();
            // A string not in DATE_TIME_FORMAT, or any failure of the query, lands in the catch
            // and yields the epoch.
            dateTime = dateFormatter.parse(date);
        } catch (Exception e) {
            dateTime = DATE_IN_PAST;
        }
        return dateTime;
    }

    /**
     * Return true if :
     * - is first app launch
     * - a service is disabled (Notification, OR (Location and (not bluetooth or not Location auth))
     *
     * @return
     */
    public boolean shouldShowPermissionPageAtAppLaunch() {
        return isFirstAppLaunch() && anyServiceDisabled();
    }

    /**
     * Return true if :
     * - is first map display
     * - a service is disabled
     *
     * @return
     */
    public boolean shouldShowPermissionOnOpenMap() {
        return isFirstTimeMapDisplay() && anyServiceDisabled();
    }

    /**
     * Return true if :
     * - the permission page was not yet displayed today
     * - the permission selector should be shown in the floorplan
     *
     * @return
     */
    public boolean shouldShowPermissionOnLocateMe() {
        return shouldDisplayToday() && shouldShowPermissionSelectorInFloorplan();
    }

    /**
     * Return true if :
     * - the permission page was not yet displayed today
     *
     * @return
     */
    private boolean shouldDisplayToday() {
        Date date = new Date();
        // With no recorded display the epoch is compared, so the page counts as not yet shown
        // today.
        return !DateUtils.isSameDay(getLastDisplayDateTime(), date);
    }

    /**
     * To get the last date time the permission page was displayed
     *
     * @return the stored date time, or the epoch if none is stored or it can't be parsed
     */
    private Date getLastDisplayDateTime() {
        Date dateTime;
        try {
            String date = globalPreference(context).getString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, "");
            dateTime = dateFormatter.parse(date);

        } catch (Exception e) {
            dateTime = DATE_IN_PAST;
        }
        return dateTime;
    }

    public void confirmDisplayedToday() {
        Date dateTime = new Date();
        // Stores the full date and time, though shouldDisplayToday compares only the day.
        String dateStr = dateFormatter.format(dateTime);

        globalPreference(context).edit().
                putString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, dateStr).apply();
    }

    public boolean isShowLive() {
        // The remote flag can force live mode even outside the edition's date range.
        return isShowLive(context) || RemoteConfig.INSTANCE.isForceShowLive();
    }

    private static boolean isShowLive(Context context) {
        // Truncated to midnight so the comparison is by day and both range ends are inclusive: on
        // the start day, current equals range[0] and is not before it.
        Date current = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);

        Date[] range = getShowDates(context);
        // Dev mode bypasses the date range. With the default epoch pair, only the epoch day itself
        // falls in range, so live mode is off when the query finds no row.
        return isGeolocationDevMode(context) ||
                (!current.before(range[0]) && !current.after(range[1]));
    }

    public static Date[] getShowDates(Context context) {
        // Both ends default to the epoch, which is what is returned when the query yields no row
        // or throws SQLiteException.
        Date[] range = new Date[]{new Date(0), new Date(0)};   // default value
        try {
            Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context,
                    R.string.sql_req_get_starttime_endtime).execForCursor();
            // Only the first row is read; column 0 is the start and column 1 the end.
            if (cursor.moveToFirst()) {
                range[0] = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0));
                range[1] = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(1));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Timber.e(e);
        }
        return range;
    }

    public int getGeolocationDevModeLongPressDurationSeconds(int defaultValueInSeconds) {
        // The lookup by name lets a build supply the duration as an integer resource; otherwise
        // the caller's default is returned.
        return getResourceInt(context, POLESTAR_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS,
                defaultValueInSeconds);
    }

    public static boolean isGeolocationDevMode(Context context) {
        // Same key that enableGeolocationDevMode writes and removes; absent means false.
        return globalPreference(context).getBoolean("geolocation_enable_dev_key", false);
    }

    public void enableGeolocationDevMode(boolean enabled) {
        // Does nothing, not even vibrate or post, when neither location nor beacons are in the
        // build.
        if (anyLocationFeatureIncluded(context)) {

            if (enabled) {
                globalPreference(context).edit().putBoolean("geolocation_enable_dev_key", true).apply();
            } else {
                // Removing the key, rather than writing false, lets isGeolocationDevMode fall back
                // to its false default.
                globalPreference(this.context).edit().remove("geolocation_enable_dev_key").apply();
            }
            Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v.hasVibrator()) {
                // Vibrator timings alternate off and on durations in milliseconds: enabling gives
                // two 100 ms pulses 300 ms apart, disabling gives one 100 ms pulse, and -1 below
                // means no repeat.
                long[] timings = enabled ? new long[]{0, 100, 300, 100} : new long[]{0, 100};
                v.vibrate(timings, -1);
            }
            try {
                // Loading the event class by name avoids a compile-time reference to it; if it is
                // absent or can't be built, the error is only logged and no event is posted.
                Class<?> clazz =
                        Class.forName("com.syrivel.android.geolocation.polestar.service.OnGeolocationDevModeEvent");
                Object instance = clazz.getConstructor().newInstance();
                BaseEventBus.post(instance);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public boolean isFirstAppLaunch() {
        // True until confirmFirstAppLaunch writes false.
        return globalPreference(context).getBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, true);
    }

    public void confirmFirstAppLaunch() {
        globalPreference(context).edit().
                putBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, false).apply();
    }

    public boolean isFirstTimeMapDisplay() {
        // True until confirmFirstTimeMapDisplay writes false.
        return globalPreference(context).getBoolean(PERMISSION_PAGE_MAP_FIRST_TIME_OPEN, true);
    }

    public void confirmFirstTimeMapDisplay() {
        globalPreference(context).edit().
                putBoolean(PERMISSION_PAGE_MAP_FIRST_TIME_OPEN, false).apply();
    }

    public boolean userWantsToShowAtLaunch() {
        // Defaults to true when the user has never chosen.
        return globalPreference(context).getBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, true);
    }

    public void setUserChosenShowAtLaunch(boolean mustShow) {
        globalPreference(context).edit().
                putBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, mustShow).apply();
    }

    private boolean isGeolocationEnabledInAppPreferences() {
        // Defaults to true; setGeolocationEnabledInAppPreferences can only set it back to true.
        return globalPreference(context).getBoolean("geolocation_enable_key", true);
    }

    public void setGeolocationEnabledInAppPreferences() {
        globalPreference(context).edit().
                putBoolean("geolocation_enable_key", true).apply();
    }

    public boolean isLocationEnabled() {
        // Requires Bluetooth on as well as location, plus either the location or the beacons
        // feature, so with Bluetooth off this is false even if device location is on.
        return locationStatusObserver.enabled() && isBluetoothEnabled() && (checkFeatureIncluded(context, IncludedFeatures.LOCATION)
                || checkFeatureIncluded(context, IncludedFeatures.BEACONS));
    }

    public boolean isNotificationEnabled() {
        return notificationStatusObserver.enabled();
    }

    public boolean bluetoothExists() {
        return bluetoothStatusObserver.adapterExists();
    }

    public boolean isBluetoothEnabled() {
        return bluetoothStatusObserver.enabled();
    }

    public void setBluetoothAdapterEnabled(boolean enable) {
        if (enable) {
            bluetoothStatusObserver.enable();
        } else {
            bluetoothStatusObserver.disable();
        }
    }

    /**
     * true starts the Bluetooth, location and in-app location observers and false stops them; the
     * notification observer is in neither branch.
     */
    public void resumeObservers(boolean value) {
        if (value) {
            bluetoothStatusObserver.start();
            locationStatusObserver.start();
            inAppLocationStatusObserver.start();
        } else {
            bluetoothStatusObserver.stop();
            locationStatusObserver.stop();
            inAppLocationStatusObserver.stop();
        }

    }

    public void showDeviceLocationPermissions(FragmentActivity activity) {
        locationStatusObserver.showPermissionSettings(activity);
    }

    public void showNotificationSettings(FragmentActivity activity) {
        notificationStatusObserver.showAppNotificationSettings(activity);
    }

    /**
     * The features that checkFeatureIncluded can test.
     */
    public enum IncludedFeatures {
        LOCATION,
        BEACONS,
        PUSH_NOTIFICATIONS
    }

    static boolean getResourceBool(String key) {
        // Anything other than "true", ignoring case, gives false, including a missing value.
        return Boolean.parseBoolean(ResourceUtils.INSTANCE.getString(key));
    }

    static int getResourceInt(Context context, String key, int defaultValue) {
        int value = defaultValue;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no integer resource has that name, which keeps the default.
        int resId = resources.getIdentifier(key, "integer", context.getPackageName());
        if (resId != 0) {
            value = resources.getInteger(resId);
        }
        return value;
    }

    public void fireLocationStatusChanged(boolean enabled) {
        sendLocationStatusChangedEvent(enabled);
        // When location has just come on but Bluetooth is off, the Bluetooth observer is asked to
        // turn it on instead of telling the callback; fireBluetoothStatusChanged reports
        // onLocationStatusChanged with the Bluetooth state.
        if (enabled && !isBluetoothEnabled()) {
            bluetoothStatusObserver.enable();
        } else {
            callback.onLocationStatusChanged(enabled);
        }
    }

    private String getLocationPermissionsLabel(boolean locationEnabled) {

        // Granted background location lets the label read "Always" instead of "WhileInUse".
        boolean hasBackgroundLocationPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Disabled gives "Denied"; enabled gives "Always" with background permission and
        // "WhileInUse" without it.
        return !locationEnabled
                ? "Denied"
                : locationEnabled && hasBackgroundLocationPermission
                    ? "Always"
                    : locationEnabled && !hasBackgroundLocationPermission
                        ? "WhileInUse" :
                        "NotDetermined";
    }
    private void sendLocationStatusChangedEvent(boolean enabled) {
        String label = getLocationPermissionsLabel(enabled);

        // The static holds the last posted state, so the first call of the process always posts.
        if (this.currentLocationStatusEnabled == null || this.currentLocationStatusEnabled != enabled) {
            this.currentLocationStatusEnabled = enabled;
            BaseEventBus.post(new OnPermissionStateChangeEvent(this.currentLocationStatusEnabled ?
                    "location_enabled" : "location_disabled", label
            ));
        } else {
            // With the state unchanged, a further location_disabled event goes out only when the
            // label has just turned to "Denied".
            if (label.equals("Denied") && !label.equals(this.currentLocationStatusLabel)) {
                BaseEventBus.post(new OnPermissionStateChangeEvent("location_disabled", label));
            }
        }

        // Stored on every call, posted or not, so the next comparison sees the latest label.
        this.currentLocationStatusLabel = label;
    }

    public void fireBluetoothStatusChanged(int state) {
        // Only STATE_ON counts as enabled; turning on, turning off and off all count as disabled.
        boolean enabled = BluetoothAdapter.STATE_ON == state;
        sendBluetoothStatusChangedEvent(enabled);
        callback.onBluetoothStatusChanged(state);

        // The Bluetooth state is also reported as the location status, in line with
        // isLocationEnabled needing Bluetooth on.
        callback.onLocationStatusChanged(enabled);
    }

    private void sendBluetoothStatusChangedEvent(boolean enabled) {

        // Posts only on the first call of the process or when the value differs from the shared
        // last state.
        if (this.currentBluetoothStatusEnabled == null || enabled != this.currentBluetoothStatusEnabled) {
            this.currentBluetoothStatusEnabled = enabled;
            BaseEventBus.post(new OnPermissionStateChangeEvent(this.currentBluetoothStatusEnabled ?
                    "bluetooth_enabled" : "bluetooth_disabled"));
        }
    }

    public void fireNotificationStatusChanged(boolean enabled) {
        sendNotificationStatusChangedEvent(enabled);
        // The callback is told every time, even when no event was posted because the state had not
        // changed.
        callback.onNotificationStatusChanged(enabled);
    }

    private void sendNotificationStatusChangedEvent(boolean enabled) {
        if (this.currentNotificationStatusEnabled == null || this.currentNotificationStatusEnabled != enabled) {
            this.currentNotificationStatusEnabled = enabled;
            BaseEventBus.post(new OnPermissionStateChangeEvent(this.currentNotificationStatusEnabled ?
                    "push_notifications_enabled" : "push_notifications_disabled"));
        }
    }

    /**
     * Used when no callbacks are given, so each callback call is a no-op.
     */
    private class DefaultPermissionListener implements PermissionCallbacks {

        @Override
        public void onLocationStatusChanged(boolean enabled) {

        }

        @Override
        public void onBluetoothStatusChanged(int bluetoothStatus) {

        }

        @Override
        public void onNotificationStatusChanged(boolean enabled) {

        }
    }
}
