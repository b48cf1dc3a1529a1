/*
 * Tracks whether location is available, lost or disabled, plus an auto-follow flag, and reports
 * changes to one listener. The state starts as ON and is checked at once in the constructor. Later
 * changes arrive as Otto events once registerOnEventBus(true) is called. A location fix moves the
 * state to ON. Lost-location events and the four listed permission changes re-run the check.
 * Auto-follow can only change while ON. Its value is saved whenever location is lost, and restored
 * on the next fix or when the permission screen returns with all services enabled.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

public class LocationServicesMonitor {
    public enum LocationState {
        LOCATION_ON,
        LOCATION_LOST,
        LOCATION_DISABLED
    }
    public interface OnLocationServicesMonitorListener {
        void onLocationStateChanged(LocationState locationState);
        void onLocationChanged(GeolocationPosition position);
    }

    private final Context context;
    private final OnLocationServicesMonitorListener listener;
    private LocationState locationState;
    /**
     * Created on first use by getPermissionManager.
     */
    private PermissionManager permissionManager = null;

    private boolean autoFollow;
    private boolean autoFollowWasActiveBeforeLocationLost;

    public LocationServicesMonitor(Context context, OnLocationServicesMonitorListener listener) {
        this.context = context;
        this.listener = listener;
        autoFollow = false;
        autoFollowWasActiveBeforeLocationLost = false;
        // Starting as ON means the first check reports any move to LOST or DISABLED. If neither
        // condition holds, the state stays ON and nothing is reported.
        locationState = LocationState.LOCATION_ON;
        checkLocationState();
    }

    public void registerOnEventBus(boolean register) {
        if (register) {
            BaseEventBus.register(this);
        } else {
            BaseEventBus.unregister(this);
        }
    }

    /**
     * Check the state of geolocation services and notify the listeners if it's different
     */
    private void checkLocationState() {
        LocationState previousState = locationState;

        // Disabled services take priority. If services are not disabled and location is not
        // enabled, the state is left as it was. For example, ON stays ON.
        if (getPermissionManager().anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            locationState = LocationState.LOCATION_DISABLED;
        } else if (getPermissionManager().isLocationEnabled()) {
            locationState = LocationState.LOCATION_LOST;
        }

        // The listener hears only real changes. A re-check that lands on the same state stays
        // silent.
        if (locationState != previousState) {
            listener.onLocationStateChanged(locationState);
        }
    }

    @Subscribe
    public void onPermissionStateChangeEvent(OnPermissionStateChangeEvent permissionStateChangeEvent) {
        // Only these four state strings trigger a re-check; other permission events are ignored.
        // The same path as a lost event is used, and the null event is never read.
        if (permissionStateChangeEvent.getPermissionState().equals("bluetooth_enabled")
                || permissionStateChangeEvent.getPermissionState().equals("bluetooth_disabled")
                || permissionStateChangeEvent.getPermissionState().equals("location_enabled")
                || permissionStateChangeEvent.getPermissionState().equals("location_disabled")) {
            onLocationLostEvent(null);
        }
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        // change state if we just found a location after being in other state
        if (locationState != LocationState.LOCATION_ON) {
            locationState = LocationState.LOCATION_ON;
            // The state is ON now, so setAutoFollow applies the saved value and notifies the
            // listener with ON.
            setAutoFollow(autoFollowWasActiveBeforeLocationLost);
        }
        // Every fix is forwarded, including fixes while already ON.
        listener.onLocationChanged(event.getPosition());
    }

    /**
     * Called when we lose the capability to retrieve location; the location state is checked again.
     */
    @Subscribe
    public void onLocationLostEvent(final OnLocationLost event) {
        // remember auto follow status in case it changes 
        autoFollowWasActiveBeforeLocationLost = autoFollow;
        // The flag was saved above before re-checking, so a later fix can restore it.
        checkLocationState();
    }

    public void enableLocationServicesOrAutoFollow() {
        // A click has three outcomes. When disabled, it opens the permission screen. When not
        // following, it starts following. When already following, it reports the current state
        // again.
        if (locationState == LocationState.LOCATION_DISABLED) {
            showPermissionDialog();
        } else if (!autoFollow)  {
            setAutoFollow(true);
        } else {
            listener.onLocationStateChanged(locationState);
        }
    }

    public void setAutoFollow(boolean enabled) {
        // do nothing if we don't have reliable location
        if (locationState == LocationState.LOCATION_ON) {
            // Outside ON the request is dropped silently, and isAutoFollow keeps its old value.
            autoFollow = enabled;
            listener.onLocationStateChanged(locationState);
        }
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }


    private void showPermissionDialog() {
        // only ask for permissions if any service is disabled
        if (getPermissionManager().anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            // The context must be a FragmentActivity, or the cast throws. Request code 104 tags
            // the result.
            FragmentUtils.startActivityForResult((FragmentActivity) context,
                    new Intent(context, LocationPermissionActivity.class),
                    104,
                    new FragmentUtils.ActivityResultCallback() {

                        @Override
                        public void onInit() {
                            // Nothing to do here
                        }

                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // Restore the previous auto follow state once all services are enabled
                            if (!getPermissionManager().anyServiceDisabled()) {
                                // setAutoFollow only applies if the state has already become ON.
                                setAutoFollow(autoFollowWasActiveBeforeLocationLost);
                            }
                        }
                    });
        }
    }

    private PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(context);
        }
        return permissionManager;
    }
}
