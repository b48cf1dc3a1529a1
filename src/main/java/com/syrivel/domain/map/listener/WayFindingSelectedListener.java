package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Told when a route from start to destination is asked for (sharedLocation may be null; silent
 * means restored, not chosen by the user).
 */
public interface WayFindingSelectedListener extends EventListener {

    void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean silent);
}
