package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Entry point to the shared-location plugin.
 */
public class SharedLocationUtils {

    /**
     * @return the first registered SharedLocationFactory, or SharedLocationFactory.NULL when none
     * is registered
     */
    public static SharedLocationFactory newFactory() {
        return PluginFactory.loadSingleImplementationOf(SharedLocationFactory.class, SharedLocationFactory.NULL);
    }
}
