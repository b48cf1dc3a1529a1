/*
 * Bridges event-bus geolocation events and the hosting Activity's lifecycle to a MapRenderer. The
 * constructor treats the renderer's context as its Activity, registers for lifecycle callbacks and
 * bus events, and starts in the resumed state. The resumed flag then gates both bus handlers, so
 * positions that arrive while paused are dropped. Each position is first passed to
 * MapAppearanceResolver, whose floor and accuracy checks decide whether the renderer loads a
 * floorplan, moves the marker and reports availability. Destroying that Activity unregisters from
 * both sources, and the renderer also calls receiveIAmHereLocation and onLocationLost directly to
 * replay a stored position.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.squareup.otto.Subscribe;

/**
 * Forwards geolocation events from the event bus to the map surface while the Activity owning
 * the surface is resumed, and pauses or resumes the surface together with that Activity.
 *
 * There might be multiple geolocation sources: 'I am here' and regular location. Received
 * positions are stored in a persistent storage, so they can be shown again when the map
 * gets resumed. The event onLocationLost() indicates that a previously known location
 * is no longer available.
 */
class MapEventListener implements Application.ActivityLifecycleCallbacks {

    private final MapRenderer surface;
    private final MapAppearanceResolver appearanceResolver;
    private final Activity myActivity;
    private boolean isActivityResumed;

    MapEventListener(MapRenderer surface) {
        this.surface = surface;
        // The surface context is cast to Activity, so a renderer built with any other kind of
        // context makes this throw ClassCastException.
        myActivity = (Activity) surface.getContext();
        appearanceResolver = new MapAppearanceResolver(myActivity);
        ATouchApplication.getInstance(myActivity).registerActivityLifecycleCallbacks(this);
        BaseEventBus.register(this);
        // Starts true so bus events are handled right after construction, before any lifecycle
        // callback has arrived.
        isActivityResumed = true;
    }

    /**
     * Returns the resolver's ideal zoom diameter value; MapRenderer.scaleTile divides the renderer
     * width by it.
     */
    float getIdealZoomRadiusInPixels() {
        return appearanceResolver.getIdealZoomDiameterInPixels();
    }

    /**
     * Handles a stored 'I am here' position. Unlike onLocationChanged, it is not gated by the
     * resumed flag, does not check isInit and forces an available notification.
     */
    public void receiveIAmHereLocation(GeolocationPosition position) {
        appearanceResolver.resolve(position);
        if (appearanceResolver.hasConsistentFloor()) {
            surface.loadFloorplan(position.getFloorplan());
            surface.updateMapPosition(position);
            surface.notifyGeolocationAvailabilityChanged(true, true);
        }
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        // Events received while paused or after destruction are ignored entirely, including the
        // save to storage.
        if (isActivityResumed) {
            GeolocationPosition position = event.getPosition();
            // Saved before the floor check, so the latest position can be restored on resume even
            // if it is not drawn now.
            MapPositionPersistentStorage.INSTANCE.saveGeolocated(position);
            appearanceResolver.resolve(position);

            // The floor and marker are only updated once the resolved floor is consistent and the
            // renderer reports it is initialised.
            if (appearanceResolver.hasConsistentFloor() && surface.isInit()) {
                surface.loadFloorplan(position.getFloorplan());
                surface.updateMapPosition(position);
            }

            boolean isAccurateEnough = appearanceResolver.hasGoodAccuracy();
            // Availability follows accuracy without forcing, so MapRenderer may hold the change
            // back shortly after a resume.
            surface.notifyGeolocationAvailabilityChanged(isAccurateEnough, false);
        }
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        if (isActivityResumed) {
            onLocationLost(event.getPosition());
        }
    }

    protected void onLocationLost(GeolocationPosition position) {
        appearanceResolver.resolve(position);

        // A stored 'I am here' position takes priority: a lost event then neither overwrites
        // storage nor moves the marker.
        if (MapPositionPersistentStorage.INSTANCE.getType() != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.INSTANCE.saveLastKnown(position);

            if (appearanceResolver.hasConsistentFloor()) {
                surface.loadFloorplan(position.getFloorplan());
                surface.updateMapPositionLost(position);
                surface.notifyGeolocationAvailabilityChanged(true, true);
            }
        }
    }

    /* from ActivityLifecycleCallbacks */

    @Override
    public void onActivityResumed(Activity activity) {
        // Lifecycle callbacks are application-wide, so only events for the owning Activity are
        // acted on.
        if (activity == myActivity) {
            surface.onResume();
            isActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == myActivity) {
            surface.onPause();
            isActivityResumed = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregisters from both the bus and the application, so neither keeps a reference to this
        // listener after its Activity is gone.
        if (activity == myActivity) {
            isActivityResumed = false;
            BaseEventBus.unregister(this);
            ATouchApplication.getInstance(myActivity).unregisterActivityLifecycleCallbacks(this);
        }
    }
}
