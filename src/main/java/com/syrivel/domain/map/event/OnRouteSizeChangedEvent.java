/*
 * Hands the new booth count of the route to each RouteSizeChangedListener through
 * onRouteSizeChanged. The count is fixed when the event is built, so a later route change needs a
 * new event.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;

/**
 * The number of booths of the route changed.
 */
public class OnRouteSizeChangedEvent implements Event<RouteSizeChangedListener> {

    private final int routeSize;

    public OnRouteSizeChangedEvent(int routeSize) {
        this.routeSize = routeSize;
    }

    @Override
    public void sendTo(RouteSizeChangedListener listener) {
        listener.onRouteSizeChanged(routeSize);
    }
}
