package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told when the user's position is lost; the position given is the last known one.
 */
public interface UserPositionLostEventListener extends EventListener {

    void onUserPositionLost(GeolocationPosition lastPosition, boolean userHasFoundPosition, boolean load);
}
