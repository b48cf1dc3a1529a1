package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told when the user's position is known (located or picked).
 */
public interface UserLocationSelectedListener extends EventListener {

    void onUserLocationSelected(GeolocationPosition position, boolean userHasFoundPosition, boolean clearSavedState);
}
