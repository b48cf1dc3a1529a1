package com.syrivel.atouch.infrastructure.android.application.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Posted with each new position of the user given by the geolocation service.
 */
public class OnLocationChanged {

    private final GeolocationPosition position;

    public OnLocationChanged(GeolocationPosition position) {
        this.position = position;
    }

    public GeolocationPosition getPosition() {
        return position;
    }
}
