/*
 * Creates the location-sharing pieces for this positioning system: newSharedLocation wraps a map
 * position in a location that can send itself, and newConverter returns a converter that turns
 * received shared data back into map positions using the given context.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.domain.map.coordinate.MapPosition;

public class PolestarShareLocationFactory implements SharedLocationFactory {

    @Override
    public SharedUserLocation newSharedLocation(MapPosition mapPosition) {
        return new PolestarSharedLocation(mapPosition);
    }

    @Override
    public SharedLocationConverter newConverter(Context context) {
        return new PolestarSharedLocationConverter(context);
    }
}
