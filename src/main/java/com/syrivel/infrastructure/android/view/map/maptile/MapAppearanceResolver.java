package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;

/**
 * Decides how the map tile shows the last received position: whether its floor plan can be shown,
 * whether it is accurate enough, and how much map the ideal zoom shows around it.
 */
public class MapAppearanceResolver {

    /**
     * Width of map, in metres, that the ideal zoom shows around the user.
     */
    private static final float IDEAL_ZOOM_DIAMETER_METERS = 40f;

    private final Activity activity;
    private final AndroidMapUIService mapService;
    private final int maxAccuracyMeters;
    private GeolocationPosition position = GeolocationPosition.NULL;

    public MapAppearanceResolver(Activity activity) {
        this.activity = activity;
        this.mapService = new AndroidMapUIService(activity);
        this.maxAccuracyMeters = activity.getResources().getInteger(R.integer.polestar_max_accuracy);
    }

    public void resolve(GeolocationPosition position) {
        this.position = position == null ? GeolocationPosition.NULL : position;
    }

    /**
     * True when the position names a floor plan whose drawing is available.
     */
    public boolean hasConsistentFloor() {
        String floorplan = position.getFloorplan();
        return !TextUtils.isEmpty(floorplan) && mapService.floorplanExist(floorplan);
    }

    public boolean hasGoodAccuracy() {
        return position != GeolocationPosition.NULL && position.getAccuracyInMeters() < maxAccuracyMeters;
    }

    /**
     * Map pixels of the ideal zoom width at the position's scale; the screen width while no scale
     * is known, i.e. no extra zoom.
     */
    public float getIdealZoomDiameterInPixels() {
        float pixelsPerMeter = position == GeolocationPosition.NULL ? 0f : position.getPixelsPerMeter();
        if (pixelsPerMeter > 0f) {
            return IDEAL_ZOOM_DIAMETER_METERS * pixelsPerMeter;
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
