package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.infrastructure.android.utils.NullEventBus;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.squareup.otto.Subscribe;

public class MapGLGeolocationComponent implements OnPauseResumeListener, LocationRequestedListener {

    private final Context    context;
    private final EventFactory eventFactory;
    /**
     * Not final because listenTo replaces the NullEventBus set in the constructor.
     */
    private       EventBus     eventBus;

    public MapGLGeolocationComponent(Context context, EventFactory eventFactory) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = new NullEventBus();
    }

    private void receiveLocation(GeolocationPosition position) {
        // TextUtils.isEmpty treats null and "" the same way, so a position without a floorplan
        // never gets stored and leads to the toast.
        boolean hasFloorplan = !TextUtils.isEmpty(position.getFloorplan());
        if (hasFloorplan) {
            MapPositionPersistentStorage.INSTANCE.saveIAmHere(position);
            eventBus.push(eventFactory.newUserPositionSelectedEvent(position, true, false));
        } else {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("no_geozone_points_in_database")).show();
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        this.eventBus = eventBus;
        // These registrations are on the map's EventBus, separate from the Otto BaseEventBus that
        // delivers the @Subscribe location events.
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
        eventBus.register(OnLocationRequestedEvent.class, this);
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        GeolocationPosition position = event.getPosition();
        // Storage is updated before the change event is pushed.
        MapPositionPersistentStorage.INSTANCE.saveGeolocated(position);
        eventBus.push(eventFactory.newUserPositionChangedEvent(position));
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        GeolocationPosition position = event.getPosition();
        if (MapPositionPersistentStorage.INSTANCE.getType() != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.INSTANCE.saveLastKnown(position);
            eventBus.push(eventFactory.newUserPositionLostEvent(position, true, false));
        }
    }

    @Override
    public void onPause() {
        // Otto stops calling the @Subscribe methods once this object is unregistered, so location
        // changes are ignored while paused.
        BaseEventBus.unregister(this);
    }

    @Override
    public void onResume(Context context) {
        // Registration is done again on every resume, pairing with the unregister in onPause.
        BaseEventBus.register(this);
    }

    @Override
    public void onRequestLocation() {
        // The provider answers through this callback. A result goes through the floorplan check in
        // receiveLocation, and a cancel only pushes the cancel event.
        CurrentUserPositionProvider.resolve(context, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition geolocationPosition) {
                receiveLocation(geolocationPosition);
            }

            @Override
            public void onCancel() {
                eventBus.push(eventFactory.newUserPositionCanceledEvent());
            }
        });
    }
}
