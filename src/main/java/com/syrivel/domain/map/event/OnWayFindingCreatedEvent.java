/*
 * Hands a computed route, its optional shared location and the centering flag to each
 * WayFindingListener through onWayFindingCreated. OnWayFindingRestoredEvent reaches the same
 * method with the flag fixed to true.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

/**
 * A route was computed. sharedLocation may be null; skipCentering keeps the map where it is.
 */
public class OnWayFindingCreatedEvent implements Event<WayFindingListener> {

    private final PathCollection pathCollection;
    private final SharedLocation sharedLocation;
    /**
     * True leaves the map where it is. A restored route always sends true, while a new route sets
     * the flag itself.
     */
    private final boolean skipCentering;

    public OnWayFindingCreatedEvent(PathCollection pathCollection, SharedLocation sharedLocation, boolean skipCentering) {
        this.pathCollection = pathCollection;
        this.sharedLocation = sharedLocation;
        this.skipCentering = skipCentering;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCreated(pathCollection, sharedLocation, skipCentering);
    }
}
