/*
 * Runs the Polestar NAO SDK services (geofencing, location and optionally analytics) for an app
 * and passes their events to abstract hooks that subclasses implement. Each service handle is
 * wrapped in a NaoServiceWrapper, which checks a start condition, synchronizes data, then starts
 * the handle, and retries after a growing delay on any failure. Wrappers are created in start()
 * and kept in one list that stop(), pause() and resume() walk. An application-wide activity
 * lifecycle callback switches every service to low power when any activity pauses and back to high
 * power when one resumes.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.polestar.naosdk.api.external.NAOAnalyticsHandle;
import com.polestar.naosdk.api.external.NAOAnalyticsListener;
import com.polestar.naosdk.api.external.NAOERRORCODE;
import com.polestar.naosdk.api.external.NAOGeofencingHandle;
import com.polestar.naosdk.api.external.NAOGeofencingListener;
import com.polestar.naosdk.api.external.NAOLocationHandle;
import com.polestar.naosdk.api.external.NAOLocationListener;
import com.polestar.naosdk.api.external.NAOSensorsListener;
import com.polestar.naosdk.api.external.NAOServiceHandle;
import com.polestar.naosdk.api.external.NAOServicesConfig;
import com.polestar.naosdk.api.external.NAOSyncListener;
import com.polestar.naosdk.api.external.NaoAlert;
import com.polestar.naosdk.api.external.TNAOFIXSTATUS;
import com.polestar.naosdk.api.external.TPOWERMODE;

import java.util.ArrayList;

import timber.log.Timber;

abstract class NaoAbstractClient {

    /**
     * Retry delays for failed starts: the first retry waits 5 s, and each retry adds 2 s while the
     * delay is at most 120 s, so it tops out at 121 s.
     */
    private static final int DEFAULT_RESTART_ON_FAILURE_INTERVAL_MS = 5 * 1000;
    private static final int MAX_RESTART_ON_FAILURE_INTERVAL_MS = 2 * 60 * 1000;
    private static final int RESTART_ON_FAILURE_INTERVAL_INCREMENT_MS = 2 * 1000;

    private final Context context;
    private final String serviceApiKey;
    private final RequirementsListener requirementsListener;
    private final AppActivityEvents appActivityEvents;
    private final ArrayList<NaoServiceWrapper> serviceHandle = new ArrayList<>();

    private NaoServiceWrapper geofencingService;
    private NaoServiceWrapper locationService;

    NaoAbstractClient(Context context) {
        this.context = context;
        this.serviceApiKey = getApiKey();
        this.requirementsListener = new RequirementsListener();
        this.appActivityEvents = new AppActivityEvents();

        // With no Bluetooth adapter the client is left inert: afterConstruction() and start()
        // never run, the wrapper list stays empty, and stop(), pause() and resume() loop over
        // nothing.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            // This device doesn't support bluetooth, ignore any initialisation
            return;
        }

        // afterConstruction() and getApiKey() are called from this constructor, so they run before
        // the subclass's own field initializers and constructor body.
        afterConstruction();
        // start synchronize and start core services
        start();

    }

    /**
     * Can be called again to rebuild the services; stop() first halts the old wrappers and cancels
     * their pending retries, so only the new set stays active.
     */
    void start() {
        // ensure only one service has been started/registered
        stop();
        serviceHandle.clear();

        if (hasBeacons()) {
            // Creating a wrapper begins its start attempt at once, so services start in list
            // order: geofencing, then location, then analytics.
            geofencingService = new NaoServiceWrapper(new NAOGeofencingHandle(context, NaoService.class, serviceApiKey, new GeofencingListener(), requirementsListener), this::hasPermissionToStart);
            serviceHandle.add(geofencingService);
        } else {
            geofencingService = null;
        }
        if (hasGeolocation()) {
            locationService = new NaoServiceWrapper(new NAOLocationHandle(context, NaoService.class, serviceApiKey, new LocationListener(), requirementsListener), this::hasPermissionToStart);
            serviceHandle.add(locationService);
        } else {
            locationService = null;
        }
        // analytics needs no permission to start
        if (hasAnalytics()) {
            // Analytics uses a resolver that always returns true, so it skips the location
            // permission check.
            serviceHandle.add(new NaoServiceWrapper(new NAOAnalyticsHandle(context, NaoService.class, serviceApiKey, new AnalyticsListener(), requirementsListener), () -> true));
        }

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(appActivityEvents);
    }

    protected abstract void afterConstruction();

    protected abstract String getApiKey();

    protected boolean hasGeolocation() {
        return true;
    }

    protected boolean hasBeacons() {
        return true;
    }

    protected boolean hasAnalytics() {
        return false;
    }

    /**
     * Removes the lifecycle callback first, so activity pause/resume no longer changes the power
     * mode of stopped services.
     */
    public void stop() {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(appActivityEvents);

        for (NaoServiceWrapper naoServiceWrapper : serviceHandle) {
            naoServiceWrapper.stop();
        }
    }

    /**
     * Requires both fine and coarse location; if either is missing, the wrapper schedules a retry
     * instead of starting.
     */
    protected boolean hasPermissionToStart() {
        // the minimal constraint required to be able to start NAO Services are the Location Permissions
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    void pause() {
        // switch the Services to low power mode
        for (NaoServiceWrapper naoServiceWrapper : serviceHandle) {
            naoServiceWrapper.pause();
        }
    }

    void resume() {
        // switch the Services back to high power mode
        for (NaoServiceWrapper naoServiceWrapper : serviceHandle) {
            naoServiceWrapper.resume();
        }
    }

    static String getSdkVersion() {
        return NAOServicesConfig.getSoftwareVersion();
    }

    public Context getContext() {
        return context;
    }

    // -------------- Listeners hooks

    public abstract void onCalibrateCompass();

    public abstract void onLocationChanged(Location currentLocation);

    public abstract void onLocationServiceAvailable(boolean locationServiceAvailable);

    public abstract void onLocationLost(Location lastKnownLocation);

    public abstract void onZoneAlert(String payload);

    private interface NaoServiceStartResolver {
        boolean canStart();
    }

    /**
     * Receives sensor requirement callbacks from every service handle; one instance is shared by
     * all wrappers, so the calibration throttle is shared too.
     */
    private class RequirementsListener implements NAOSensorsListener {

        private long lastCalibrateCompassRequestTime = 0;
        private final long INTERVAL_BETWEEN_CALIBRATIONS_MS = 15 * 60 * 1000;

        /**
         * lastCalibrateCompassRequestTime starts at 0, so the first request always passes; later
         * ones reach onCalibrateCompass() at most once per 15 minutes (900000 ms).
         */
        @Override
        public void requiresCompassCalibration() {
            // Prevent too many calls to calibrateCompass()
            if ((System.currentTimeMillis() - lastCalibrateCompassRequestTime) > INTERVAL_BETWEEN_CALIBRATIONS_MS) {
                lastCalibrateCompassRequestTime = System.currentTimeMillis();
                onCalibrateCompass();
            }
        }

        @Override
        public void requiresWifiOn() {
            Timber.d("requiresWifiOn");
        }

        @Override
        public void requiresBLEOn() {
            Timber.d("requiresBLEOn");
        }

        @Override
        public void requiresLocationOn() {
            Timber.d("requiresLocationOn");
        }
    }

    private class AnalyticsListener implements NAOAnalyticsListener {

        @Override
        public void onError(NAOERRORCODE naoerrorcode, String s) {
            // nothing to do for now
        }
    }

    private class GeofencingListener implements NAOGeofencingListener {

        @Override
        public void onFireNaoAlert(NaoAlert naoAlert) {
            onZoneAlert(naoAlert.getContent());
        }

        /**
         * Any geofencing error stops the handle and schedules a restart with backoff.
         */
        @Override
        public void onError(NAOERRORCODE naoerrorcode, String s) {
            geofencingService.restartOnFailure();
        }
    }

    private class LocationListener implements NAOLocationListener {

        @Override
        public void onLocationChanged(Location location) {
            NaoAbstractClient.this.onLocationChanged(location);
        }

        @Override
        public void onLocationStatusChanged(TNAOFIXSTATUS status) {
            // Any status other than NAO_FIX_AVAILABLE is reported as unavailable.
            onLocationServiceAvailable(status == TNAOFIXSTATUS.NAO_FIX_AVAILABLE);
        }

        @Override
        public void onEnterSite(String s) {
            // NOP
        }

        @Override
        public void onExitSite(String s) {
            // NOP
        }

        /**
         * Any location error stops the handle and schedules a restart with backoff.
         */
        @Override
        public void onError(NAOERRORCODE naoerrorcode, String s) {
            locationService.restartOnFailure();

        }
    }

    private class AppActivityEvents implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // NOP
        }

        /**
         * Fires for any activity in the application, so services stay in high power while some
         * activity is in the foreground.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            resume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // NOP
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // NOP
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // NOP
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // NOP
        }
    }

    /**
     * Drives one service handle through check, synchronize and start, with retries. State runs
     * from started false, through synchronizeData, to started true after a successful
     * handle.start(). Any failure calls restartOnFailure(), which stops the handle and posts
     * tryStart() after the current delay.
     */
    private class NaoServiceWrapper {
        private final NAOServiceHandle handle;
        private final NAOSyncListener syncListener;
        private final NaoServiceStartResolver startResolver;

        private final Handler restartOnFailureTask;
        private int currentRestartOnFailureInterval;
        private Runnable restartOnFailureRunnable;

        private boolean started;

        NaoServiceWrapper(NAOServiceHandle handle, NaoServiceStartResolver startResolver) {
            this.handle = handle;
            this.startResolver = startResolver;
            this.syncListener = new SyncDataListener();
            this.started = false;
            // Retries run on the looper of the thread that builds the wrapper, so tryStart() and
            // the SDK calls it makes happen on that thread.
            this.restartOnFailureTask = new Handler(Looper.myLooper());
            setDefaultRestartOnFailureInterval();
            tryStart();
        }

        /**
         * Stops the handle before synchronizing so a repeated attempt never overlaps a running
         * one. Stopping also cancels any retry that is already queued.
         */
        void tryStart() {
            if (startResolver.canStart()) {
                this.stop();
                this.handle.synchronizeData(syncListener);
            } else {
                restartOnFailure();
            }
        }

        /**
         * The started guard keeps a second sync success from starting an already running handle.
         * On success the delay is reset to 5 s, so a later failure starts the backoff over.
         */
        void afterSynchronizeData() {
            if (!started) {
                started = this.handle.start();
                if (started) {
                    this.resume();
                    setDefaultRestartOnFailureInterval();
                } else {
                    restartOnFailure();
                }
            }
        }

        /**
         * The delay is read before it grows: the first failure waits 5000 ms, the next 7000 ms,
         * then 9000 ms, and so on.
         */
        void restartOnFailure() {
            this.stop();
            restartOnFailureTask.postDelayed(getRestartOnFailureRunnable(), currentRestartOnFailureInterval);
            increaseRestartOnFailureInterval();
        }

        void stop() {
            // Passing null removes every pending callback and message on this handler, including a
            // queued retry.
            this.restartOnFailureTask.removeCallbacksAndMessages(null);
            this.handle.stop();
            started = false;
        }

        /**
         * Built once and reused, so every retry posts the same tryStart runnable.
         */
        private Runnable getRestartOnFailureRunnable() {
            if (restartOnFailureRunnable == null) {
                restartOnFailureRunnable = this::tryStart;
            }
            return restartOnFailureRunnable;
        }

        void pause() {
            this.handle.setPowerMode(TPOWERMODE.LOW);
        }

        void resume() {
            this.handle.setPowerMode(TPOWERMODE.HIGH);
        }

        private void increaseRestartOnFailureInterval() {
            // The check happens before adding, so the last step goes from 119000 to 121000 ms, and
            // the delay stays at 121000 after that.
            if (currentRestartOnFailureInterval <= MAX_RESTART_ON_FAILURE_INTERVAL_MS) {
                currentRestartOnFailureInterval = currentRestartOnFailureInterval + RESTART_ON_FAILURE_INTERVAL_INCREMENT_MS;
            }
        }

        private void setDefaultRestartOnFailureInterval() {
            currentRestartOnFailureInterval = DEFAULT_RESTART_ON_FAILURE_INTERVAL_MS;
        }

        private class SyncDataListener implements NAOSyncListener {
            @Override
            public void onSynchronizationSuccess() {
                afterSynchronizeData();
            }

            @Override
            public void onSynchronizationFailure(NAOERRORCODE naoerrorcode, String s) {
                // deal with the fact that starting the services will have to be delayed as the synchronization was not successful.
                restartOnFailure();
            }
        }
    }
}
