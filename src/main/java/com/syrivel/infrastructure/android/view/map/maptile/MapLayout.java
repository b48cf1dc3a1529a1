package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small live map (the home "map tile"): hosts the map renderer, which shows the user's position
 * and reports whether geolocation is available.
 */
public class MapLayout extends FrameLayout {

    private final MapRenderer mapRenderer;

    public MapLayout(Context context, GeolocationServiceEventListener listener) {
        super(context);
        mapRenderer = new MapRenderer(context, listener);
        addView(mapRenderer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the last saved user position, if it is an "I am here" or last known one.
     */
    public void displaySavedUserPosition() {
        mapRenderer.displaySavedUserPosition(getContext());
    }

    /**
     * Told when geolocation becomes available or unavailable on the map.
     */
    public interface GeolocationServiceEventListener {
        void onGeolocationAvailabilityChanged(boolean geolocAvailable);
    }
}
