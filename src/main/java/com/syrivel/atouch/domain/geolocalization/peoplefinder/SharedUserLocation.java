package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

/**
 * The user's location in the form it is shared with other users.
 */
public interface SharedUserLocation {

    /**
     * Adds the location to the request and sends it, or cancels the request when the location
     * cannot be shared.
     */
    void share(Context context, ShareRequestAggregate reqAggregate);
}
