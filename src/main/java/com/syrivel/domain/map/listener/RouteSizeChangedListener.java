package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told the number of booths of the current route.
 */
public interface RouteSizeChangedListener extends EventListener {

    void onRouteSizeChanged(int routeSize);
}
