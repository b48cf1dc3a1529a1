package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;

/**
 * Told when a route has been computed (sharedLocation may be null) or cleared.
 */
public interface WayFindingListener extends EventListener {

    void onWayFindingCreated(PathCollection pathCollection, SharedLocation sharedLocation, boolean skipCentering);

    void onWayFindingCleared();
}
