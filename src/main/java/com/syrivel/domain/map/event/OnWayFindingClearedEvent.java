/*
 * Carries no data; each WayFindingListener is told through onWayFindingCleared, the counterpart of
 * the onWayFindingCreated call used by the created and restored route events.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * The current route was removed.
 */
public class OnWayFindingClearedEvent implements Event<WayFindingListener> {

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCleared();
    }
}
