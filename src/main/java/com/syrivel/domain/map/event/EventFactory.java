package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.UserPositionSelectionCanceledListener;

/**
 * Creates the events the map components push on the map EventBus. The bus delivers by exact event
 * class, so each method must return an instance of the class its listeners register for.
 */
public interface EventFactory {

    /**
     * Resolves the clicked shape name to its geozone.
     */
    OnGeozoneClickedEvent newOnGeozoneClickedEvent(String shapeName, Context context);

    OnRequestedActivityToBeCloseEvent createOnRequestedActivityToBeCloseEvent();

    OnWayFindingSelectedEvent newOnWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean silent);

    OnSearchLocationSelectedEvent newSearchLocationSelectedEvent(MapPosition position, SharedLocation sharedLocation, boolean silent);

    OnBoothSelectionClearedEvent newOnBoothSelectionClearedEvent();

    OnLocationRequestedEvent createLocationRequestedEvent();

    OnUserLocationSelectedEvent newUserPositionSelectedEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean clearSavedState);

    OnUserPositionLostEvent newUserPositionLostEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean load);

    /**
     * A new live position of the user.
     */
    Event<?> newUserPositionChangedEvent(GeolocationPosition position);

    Event<UserPositionSelectionCanceledListener> newUserPositionCanceledEvent();

    /**
     * The map's zoom scale changed.
     */
    Event<?> newViewScaleChangedEvent(float scale);

    /**
     * Route mode asks to go back to browsing mode.
     */
    Event<?> createOnChangedToBrowsingModeEvent();

    /**
     * Route mode asks for the previous booth of the route.
     */
    Event<?> createOnRequestPreviousEvent();

    /**
     * Route mode asks for the next booth of the route.
     */
    Event<?> createOnRequestNextEvent();
}
