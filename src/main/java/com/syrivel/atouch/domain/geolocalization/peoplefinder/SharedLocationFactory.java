package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Plugin (found through PluginFactory) that knows how locations are shared: the geolocation
 * system in use converts map positions to and from what is sent.
 */
public interface SharedLocationFactory {

    /**
     * Without a geolocation system, locations can be neither shared nor placed: every request is
     * cancelled and every shared location converts to MapPosition.NULL.
     */
    SharedLocationFactory NULL = new SharedLocationFactory() {
        @Override
        public SharedUserLocation newSharedLocation(MapPosition mapPosition) {
            return (context, reqAggregate) -> reqAggregate.cancel();
        }

        @Override
        public SharedLocationConverter newConverter(Context context) {
            return sharedLocData -> MapPosition.NULL;
        }
    };

    SharedUserLocation newSharedLocation(MapPosition mapPosition);

    SharedLocationConverter newConverter(Context context);
}
