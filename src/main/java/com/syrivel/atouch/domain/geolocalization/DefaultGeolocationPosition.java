package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.Rect;

/**
 * Position taken from a map position (a chosen booth or a stored position): exact, so its accuracy
 * is 0, and without bearing.
 */
public class DefaultGeolocationPosition implements GeolocationPosition {

    private final MapPosition position;

    public DefaultGeolocationPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public float getAccuracy() {
        return 0;
    }

    @Override
    public float getAccuracyInMeters() {
        return 0;
    }

    @Override
    public float getPixelsPerMeter() {
        return 0;
    }

    @Override
    public String getFloorplan() {
        return position.getFloorplanName();
    }

    @Override
    public String getPositionName() {
        return position.getPositionName();
    }

    @Override
    public String getForeignID() {
        return position.getForeignID();
    }

    /**
     * With no accuracy the focus rect is the point itself.
     */
    @Override
    public void focus(FocusStrategy strategy) {
        strategy.focus(new Rect(getX(), getY(), getX(), getY()));
    }

    @Override
    public void applyBearing(BearingStrategy strategy) {
        strategy.noBearingAvailable();
    }
}
