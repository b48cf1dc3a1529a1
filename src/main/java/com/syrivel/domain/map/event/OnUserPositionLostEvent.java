/*
 * Forwards the last known position and two flags to each UserPositionLostEventListener through
 * onUserPositionLost. The argument order matches both its constructor and
 * EventFactory.newUserPositionLostEvent.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;

/**
 * The user's position was lost; position is the last known one.
 */
public class OnUserPositionLostEvent implements Event<UserPositionLostEventListener> {

    private final GeolocationPosition position;
    private final boolean userHasFoundPosition;
    /**
     * Like userHasFoundPosition this is a plain boolean, so the compiler cannot catch the two
     * being swapped at a call site.
     */
    private final boolean load;

    public OnUserPositionLostEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean load) {
        this.position = position;
        this.userHasFoundPosition = userHasFoundPosition;
        this.load = load;
    }

    @Override
    public void sendTo(UserPositionLostEventListener listener) {
        listener.onUserPositionLost(position, userHasFoundPosition, load);
    }
}
