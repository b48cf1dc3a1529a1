package com.syrivel.domain.map.factory;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.LocationRequestedListener;

/**
 * Asks the geolocation component for the user's position.
 */
public class OnLocationRequestedEvent implements Event<LocationRequestedListener> {

    @Override
    public void sendTo(LocationRequestedListener listener) {
        listener.onRequestLocation();
    }
}
