/*
 * Adapts the positioning callbacks of NaoAbstractClient to the app. Each fix is first checked
 * against a maximum accuracy and the current edition's floorplan bounds. Its accuracy radius is
 * then scaled by a multiplier read from the database, and it is converted to a
 * GeolocationPosition, saved as the live map position and posted on the event bus. resume()
 * registers on the bus, restores the last fix from shared preferences and reports it as lost if
 * geolocation is off. pause() unregisters, saves that fix and clears the live position when it is
 * no longer valid. Zone alerts become beacon notifications that must pass a filter chain built for
 * each alert.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.geolocation.polestar.LocationStatsSender;
import com.syrivel.android.geolocation.polestar.NaoBeaconDataProvider;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.android.geolocation.polestar.position.PolestarPositionConverterFactory;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.filter.BeaconNotificationFilter;
import com.syrivel.beacon.common.filter.NotificationFilterFactory;
import com.syrivel.beacon.common.notification.NotificationDisplayUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Package-private, so only this package can create it; PoleStarLifecycleHandler keeps at most one
 * live instance at a time.
 */
class NaoClient extends NaoAbstractClient {

    /**
     * Name of the private SharedPreferences file that carries the last fix from pause() to
     * resume().
     */
    private static final String SHARED_PREF_TAG = "NaoClientLocation";
    private static final int MAX_LAST_LOCATIONS = 3;

    /**
     * With 0, a fix is skipped only when it arrives in the same millisecond as the end of the
     * previous call, or earlier if the clock goes back.
     */
    private static final long LOCATION_CHANGED_NOTIFICATION_INTERVAL_MS = 0;

    /**
     * Read once in afterConstruction() from the polestar_max_accuracy resource; a fix whose raw
     * accuracy is equal to or above it counts as outside the map.
     */
    private int MAX_ACCURACY;

    /**
     * Static tri-state: null means no running state has been posted yet, so the first fix or the
     * first loss always posts an event. After that, an event is posted only when the state flips.
     */
    private static Boolean isGeolocationRunning = null;
    private long lastOnLocationChangedTime;

    private PermissionManager permissionManager;

    /**
     * Refreshed only by tryNotifyLocationLost() from the permission manager; while it is false,
     * onLocationChanged ignores every fix.
     */
    private boolean locationServiceAvailable = false;

    /**
     * Last accepted fix, with its unscaled accuracy. It is restored in resume(), and saved and
     * then cleared in pause().
     */
    private Location currentLocation;

    private final LocationStatsSender statsSender = new LocationStatsSender();

    /**
     * Cached factor in [0,1] for accuracy radii; null forces a database reload on the next
     * modifyLocationData() call.
     */
    private Float accuracyRadiusMultiplier;
    private final List<Location> lastLocations = new ArrayList<>();
    /**
     * Built in start(). Both location callbacks dereference it once a fix passes the bounds check,
     * so start() must run first.
     */
    private PositionConverter positionConverter;

    /**
     * Set while the calibration dialog is up so that repeated calibration callbacks do not stack
     * dialogs; only the OK button resets it.
     */
    private boolean showingCalibrateCompassDialog = false;

    NaoClient(Context parentContext) {
        super(parentContext);
    }

    /**
     * Records the SDK version in the edition preferences, then creates the permission manager.
     * hasPermissionToStart() and tryNotifyLocationLost() both dereference that manager, so it has
     * to exist before either runs.
     */
    @Override
    protected void afterConstruction() {
        lastOnLocationChangedTime = 0;
        MAX_ACCURACY = getMaxAccuracy();
        EditionPreferences.INSTANCE.get()
                .edit()
                .putString(getContext().getString(R.string.polestar_preference_version_key), getSdkVersion())
                .apply();

        permissionManager = PermissionManager.newInstance(getContext(), new PermissionListener());
        permissionManager.resumeObservers(true);
    }

    @Override
    protected String getApiKey() {
        return ConfigurationProviderFactory.newConfigurationProvider(getContext()).resolveAPIKey();
    }

    private int getMaxAccuracy() {
        return getContext().getResources()
                .getInteger(R.integer.polestar_max_accuracy);
    }

    @Override
    void pause() {
        super.pause();

        // Otto's unregister throws if this object is not registered, for example on a pause() with
        // no prior resume(); the error is only logged so the rest of the pause still runs.
        try {
            BaseEventBus.unregister(this);
        } catch (Exception e) {
            Timber.e(e);
        }

        // Must happen before currentLocation is nulled below, otherwise resume() would find
        // nothing to restore.
        if (currentLocation != null) {
            saveCurrentLocation();
        }

        // Clears the live map position unless a fix exists, the service is on and the fix is still
        // inside the current floorplan; a stale position is never left behind.
        if(currentLocation == null || !locationServiceAvailable || !isPositionInsideMapBoundaries(currentLocation)) {
            CurrentUserPositionProvider.saveLiveMapPosition(null);
        }

        currentLocation = null;
    }

    @Override
    void resume() {
        // Registering here and unregistering in pause() limits bus events, including the update
        // and dev-mode subscriptions below, to the resumed period.
        super.resume();
        BaseEventBus.register(this);
        currentLocation = loadCurrentLocation();
        // Runs after the restore so that, when geolocation is off, the restored fix is reported
        // through onLocationLost.
        tryNotifyLocationLost();
    }

    @Override
    public boolean hasPermissionToStart() {
        // Adds the permission manager's show-live setting to the superclass's own checks.
        return super.hasPermissionToStart() && permissionManager.isShowLive();
    }

    @Override
    protected boolean hasBeacons() {
        return PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.BEACONS);
    }

    @Override
    protected boolean hasGeolocation() {
        return PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION);
    }

    @Override
    protected boolean hasAnalytics() {
        return getContext().getResources().getBoolean(R.bool.polestar_analytics_enabled);
    }

    @Override
    public void onCalibrateCompass() {
        if (showingCalibrateCompassDialog) {
            return;
        }

        // With no current activity nothing is shown and the flag stays false, so the next callback
        // tries again.
        Activity activity = ATouchApplication.getInstance(getContext()).getCurrentActivity();

        if (activity != null) {
            showingCalibrateCompassDialog = true;
            DialogBuilderFactory.newAlertDialogBuilder(activity)
                    .setIcon(R.drawable.icon)
                    .setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_compass_calibration_dialog_title"))
                    .setMessage(ResourceUtils.INSTANCE.getLocalizedString("map_compass_calibration_message"))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> showingCalibrateCompassDialog = false)
                    .create()
                    .show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // lastOnLocationChangedTime starts at 0, so the first fix always passes this check.
        if (System.currentTimeMillis() - lastOnLocationChangedTime <= LOCATION_CHANGED_NOTIFICATION_INTERVAL_MS) {
            return;
        }

        if(isGeolocationRunning == null || !isGeolocationRunning) {
            isGeolocationRunning = true;
            BaseEventBus.post(new OnPermissionStateChangeEvent("geolocation_running"));
        }

        // The accuracy limit is checked against the raw accuracy here, because
        // modifyLocationData() runs only after this test passes.
        if (locationServiceAvailable && isPositionInsideMapBoundaries(location)) {
            // The fix is kept unscaled: onLocationLost scales the one it is given.
            currentLocation = new Location(location);
            modifyLocationData(location);
            // The stats sender receives the fix after its accuracy has been scaled.
            statsSender.send(getContext(), location);

            GeolocationPosition position = positionConverter.convert(location.getLatitude(),
                                                                     location.getLongitude(),
                                                                     location.getAltitude(),
                                                                     location.getAccuracy(),
                                                                     location.getBearing(),
                                                                     location.hasBearing()
                                                                    );

            CurrentUserPositionProvider.saveLiveMapPosition(position);
            BaseEventBus.post(new OnLocationChanged(position));
        }
        // Updated even when the fix was rejected, so the interval counts from the last callback
        // rather than the last accepted fix.
        lastOnLocationChangedTime = System.currentTimeMillis();
    }

    private Location getAverageLocation() {
        Location averageLocation = new Location(lastLocations.get(0));
        double averageLatitude = 0;
        double averageLongitude = 0;
        float averageAccuracy = 0;
        float averageBearing = 0;

        for (Location location : lastLocations) {
            averageLatitude += location.getLatitude();
            averageLongitude += location.getLongitude();
            averageAccuracy += location.getAccuracy();
            averageBearing += location.getBearing();
        }

        averageLocation.setLatitude(averageLatitude / lastLocations.size());
        averageLocation.setLongitude(averageLongitude / lastLocations.size());
        averageLocation.setAccuracy(averageAccuracy / lastLocations.size());
        averageLocation.setBearing(averageBearing / lastLocations.size());

        return averageLocation;
    }

    /**
     * Takes the fix it is given and scales its accuracy in place, which is why
     * tryNotifyLocationLost() passes it a copy.
     */
    @Override
    public void onLocationLost(Location location) {
        lastLocations.clear();

        // Example: after a run of accepted fixes the flag is true, so the first loss posts
        // "geolocation_not_running" and later losses post nothing until a fix arrives again.
        if(isGeolocationRunning == null || isGeolocationRunning) {
            isGeolocationRunning = false;
            BaseEventBus.post(new OnPermissionStateChangeEvent("geolocation_not_running"));
        }

        // The lost position is posted only for a fix inside the map. The live position is cleared
        // only when the service is off, so a loss while geolocation stays on keeps the last
        // position.
        if (isPositionInsideMapBoundaries(location)) {
            modifyLocationData(location);
            GeolocationPosition position = positionConverter.convert(location.getLatitude(),
                                                                     location.getLongitude(),
                                                                     location.getAltitude(),
                                                                     location.getAccuracy(),
                                                                     location.getBearing(),
                                                                     location.hasBearing()
                                                                    );
            BaseEventBus.post(new OnLocationLost(position));
        }

        if (!locationServiceAvailable) {
            CurrentUserPositionProvider.saveLiveMapPosition(null);
        }
    }

    /**
     * Loads the multiplier lazily and caches it until an update or dev-mode event resets it. A
     * query result of "0.5" turns an accuracy of 20 into 10, while "1.7" is clamped to 1.0.
     */
    private void modifyLocationData(Location location) {
        if (accuracyRadiusMultiplier == null) {
            try {
                String queryResult = SQLiteQueryFactory.buildShowDataQuery(getContext(),
                                                             R.string.sql_find_accuracy_multiplier).execForString();
                accuracyRadiusMultiplier = clamp(Float.parseFloat(queryResult), 0.0f, 1.0f);
            } catch (Exception e) {
                accuracyRadiusMultiplier = 1.0f;
            }
        }

        location.setAccuracy(location.getAccuracy() * accuracyRadiusMultiplier);
    }

    /**
     * Example: clamp(-0.2f, 0f, 1f) gives 0, and clamp(0.4f, 0f, 1f) gives 0.4.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Only persists the flag and sends a statistic; the locationServiceAvailable field is
     * refreshed in tryNotifyLocationLost(), not here.
     */
    @Override
    public void onLocationServiceAvailable(boolean available) {
        EditionPreferences.INSTANCE.get().edit().putBoolean("GEOLOCATION_ACTIVATED", available).apply();

        EventStatType type = available ? EventStatType.GEOLOCATION_ACTIVE : EventStatType.GEOLOCATION_UNACTIVE;
        StatisticSender.sendFromCurrentPage(getContext(), type);
    }

    /**
     * Returns false when there is no current edition or the floorplan has no hall configuration.
     * Otherwise the converted x and y must fall inside the floorplan image, edges included, and
     * the accuracy must be strictly below MAX_ACCURACY.
     */
    private boolean isPositionInsideMapBoundaries(Location location) {
        PoleStarHallConfiguration hallConfiguration;

        // Uses a fresh Polestar converter on every call, separate from the positionConverter
        // field, so the check does not depend on start() having run.
        GeolocationPosition position = getGeolocationPosition(location);

        if (position == null) {
            return false;
        }

        hallConfiguration = ConfigurationProviderFactory.newConfigurationProvider(getContext())
                .resolveConfigurationFromFloorplan(position.getFloorplan());

        return location.getAccuracy() < MAX_ACCURACY
            && hallConfiguration != null
            && position.getX() >= 0
            && position.getX() <= hallConfiguration.getOriginalImageWidth()
            && position.getY() >= 0
            && position.getY() <= hallConfiguration.getOriginalImageHeight();
    }

    private GeolocationPosition getGeolocationPosition(final Location location) {
        if(!ContainerCore.INSTANCE.hasCurrentEdition()) {
            return null;
        }
        return new PolestarPositionConverterFactory().newPolestarConverter(getContext())
                .convert(location.getLatitude(),
                         location.getLongitude(),
                         location.getAltitude(),
                         location.getAccuracy(),
                         location.getBearing(),
                         location.hasBearing());
    }

    /**
     * Called from resume() and from every Bluetooth or location status change. It is the only
     * place that refreshes locationServiceAvailable.
     */
    private void tryNotifyLocationLost() {
        locationServiceAvailable = permissionManager.isGeolocationTurnedOn();

        if (!locationServiceAvailable) {
            if (currentLocation != null) {
                // A copy, as onLocationLost scales the accuracy of the fix it is given in place.
                onLocationLost(new Location(currentLocation));
            }
        }
    }

    /**
     * Callers ensure currentLocation is non-null.
     */
    private void saveCurrentLocation() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(SHARED_PREF_TAG, Context.MODE_PRIVATE)
                                                      .edit();

        editor.putString("provider", currentLocation.getProvider());
        // SharedPreferences has no double type, so doubles are stored as their raw 64-bit
        // patterns, which round-trip exactly through longBitsToDouble.
        editor.putLong("latitude", Double.doubleToRawLongBits(currentLocation.getLatitude()));
        editor.putLong("longitude", Double.doubleToRawLongBits(currentLocation.getLongitude()));
        editor.putLong("altitude", Double.doubleToRawLongBits(currentLocation.getAltitude()));
        editor.putFloat("accuracy", currentLocation.getAccuracy());
        editor.putFloat("bearing", currentLocation.getBearing());
        editor.putBoolean("hasBearing", currentLocation.hasBearing());

        editor.apply();
    }

    private Location loadCurrentLocation() {
        SharedPreferences preferences = getContext().getSharedPreferences(SHARED_PREF_TAG, Context.MODE_PRIVATE);
        String provider = preferences.getString("provider", null);
        double latitude = Double.longBitsToDouble(preferences.getLong("latitude", 0));
        double longitude = Double.longBitsToDouble(preferences.getLong("longitude", 0));
        double altitude = Double.longBitsToDouble(preferences.getLong("altitude", 0));
        float accuracy = preferences.getFloat("accuracy", 0);
        float bearing = preferences.getFloat("bearing", 0);
        Location ret = null;

        // The provider is the marker for a saved fix: without it the method returns null, and the
        // 0 defaults for the other keys are never used.
        if (provider != null) {
            ret = new Location(provider);
            ret.setLatitude(latitude);
            ret.setLongitude(longitude);
            ret.setAltitude(altitude);
            ret.setAccuracy(accuracy);
            ret.setBearing(bearing);
        }

        return ret;
    }

    @Override
    public void onZoneAlert(String beaconId) {
        // Without a current edition the alert is dropped before any notification lookup.
        if(!ContainerCore.INSTANCE.hasCurrentEdition()) return;

        NaoBeaconDataProvider.findEnabledNotificationFor(beaconId,
                                                         notification -> {
                                                             // The filter is rebuilt for each notification, so
                                                             // its date filter uses the time at which the
                                                             // notification is checked.
                                                             BeaconNotificationFilter filter = createNotificationFilter();
                                                             if (filter.accept(notification)) {
                                                                 NotificationDisplayUtils.showNotification(notification, getContext());
                                                             }
                                                         },
                                                         getContext());
    }

    /**
     * Both branches apply the activated and date filters; the already-shown filter is added only
     * when the user's preference makes notifications non-repeatable.
     */
    private BeaconNotificationFilter createNotificationFilter() {
        return UserBeaconPreference.isNotificationRepeatable(getContext()) ?
               NotificationFilterFactory.asList(NotificationFilterFactory.newNotificationActivatedFilter(getContext()),
                                                NotificationFilterFactory.newBetweenDateFilter(new Date())
                                               ) :
               NotificationFilterFactory.asList(NotificationFilterFactory.newNotificationActivatedFilter(getContext()),
                                                NotificationFilterFactory.newAlreadyShownFilter(getContext()),
                                                NotificationFilterFactory.newBetweenDateFilter(new Date())
                                               );
    }

    /**
     * Drops the cached multiplier so that it is re-queried after new data, then restarts, which
     * also rebuilds positionConverter.
     */
    @Subscribe
    public void onPostUpdateTask(OnPostUpdateTaskEvent onPostUpdateTaskEvent) {
        accuracyRadiusMultiplier = null;

        start();
    }

    @Subscribe
    public void onGeolocationDevModeEvent(OnGeolocationDevModeEvent onGeolocationDevModeEvent) {
        accuracyRadiusMultiplier = null;

        start();
    }

    @Override
    protected void start() {
        // Assigned before delegating to super.start(), so the converter exists before the
        // superclass starts positioning.
        positionConverter = new PolestarPositionConverterFactory().newConverter(getContext());
        super.start();
    }

    /**
     * Bluetooth and location status changes both lead to tryNotifyLocationLost(), which re-reads
     * whether geolocation is on and reports the current fix as lost when it is off.
     */
    private class PermissionListener implements PermissionCallbacks {
        @Override
        public void onBluetoothStatusChanged(int status) {
            tryNotifyLocationLost();
        }

        @Override
        public void onLocationStatusChanged(boolean available) {
            tryNotifyLocationLost();
        }

        @Override
        public void onNotificationStatusChanged(boolean available) {
            // do nothing
        }
    }
}
