package com.syrivel.infrastructure.android.geolocalization;

import android.content.Context;

/**
 * Plugin (ServiceLoader) giving the version of the indoor positioning configuration, written into
 * the help e-mail. Optional: without an implementation the version reads as not available.
 */
public interface GeolocationVersionProvider {

    /**
     * @return the configuration version, or null when there is none
     */
    String version(Context context);
}
