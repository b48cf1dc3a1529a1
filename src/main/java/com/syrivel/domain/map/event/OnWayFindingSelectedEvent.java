/*
 * Carries a route request to each WayFindingSelectedListener through onWayFindingSelected: the
 * start and destination positions plus an optional shared location.
 * EventFactory.newOnWayFindingSelected builds it with the same four arguments.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;

/**
 * A route from start to destination was asked for. sharedLocation may be null; silent marks a
 * restored route.
 */
public class OnWayFindingSelectedEvent implements Event<WayFindingSelectedListener> {

    private final MapPosition start;
    private final MapPosition destination;
    private final SharedLocation sharedLocation;
    /**
     * Only forwarded to the listener, which alone decides how a silent request differs from one
     * the user made.
     */
    private final boolean silent;

    public OnWayFindingSelectedEvent(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean silent) {
        this.start = start;
        this.destination = destination;
        this.sharedLocation = sharedLocation;
        this.silent = silent;
    }

    @Override
    public void sendTo(WayFindingSelectedListener listener) {
        listener.onWayFindingSelected(start, destination, sharedLocation, silent);
    }
}
