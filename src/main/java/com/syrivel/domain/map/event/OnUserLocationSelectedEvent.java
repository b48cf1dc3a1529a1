/*
 * Forwards the user's position and two flags to each UserLocationSelectedListener through
 * onUserLocationSelected. EventFactory.newUserPositionSelectedEvent builds it with the same three
 * arguments.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;

/**
 * The user's position is known (located or picked).
 */
public class OnUserLocationSelectedEvent implements Event<UserLocationSelectedListener> {

    private final GeolocationPosition position;
    private final boolean userHasFoundPosition;
    /**
     * Both flags are only forwarded, in constructor order, so swapping the two booleans at a call
     * site compiles but changes the meaning.
     */
    private final boolean clearSavedState;

    public OnUserLocationSelectedEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean clearSavedState) {
        this.position = position;
        this.userHasFoundPosition = userHasFoundPosition;
        this.clearSavedState = clearSavedState;
    }

    @Override
    public void sendTo(UserLocationSelectedListener listener) {
        listener.onUserLocationSelected(position, userHasFoundPosition, clearSavedState);
    }
}
