package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

/**
 * A saved route was computed again. It is drawn like a new route but the map is not recentered,
 * since the map restores its own position.
 */
public class OnWayFindingRestoredEvent implements Event<WayFindingListener> {

    private final PathCollection pathCollection;
    private final SharedLocation sharedLocation;

    public OnWayFindingRestoredEvent(PathCollection pathCollection, SharedLocation sharedLocation) {
        this.pathCollection = pathCollection;
        this.sharedLocation = sharedLocation;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCreated(pathCollection, sharedLocation, true);
    }
}
