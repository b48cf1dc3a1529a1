package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.Rect;

/**
 * A user position on a floorplan, in map pixels, with its accuracy and, when known, its bearing.
 */
public interface GeolocationPosition {

    /**
     * Position at (0, 0) on no floorplan, with no accuracy and no bearing.
     */
    GeolocationPosition NULL = new DefaultGeolocationPosition(MapPosition.newNullPosition());

    float getX();

    float getY();

    /**
     * Accuracy radius in map pixels.
     */
    float getAccuracy();

    float getAccuracyInMeters();

    float getPixelsPerMeter();

    String getFloorplan();

    String getPositionName();

    String getForeignID();

    /**
     * Hands the strategy the rectangle to show for this position.
     */
    void focus(FocusStrategy strategy);

    /**
     * Calls rotate with the bearing when one is known, noBearingAvailable otherwise.
     */
    void applyBearing(BearingStrategy strategy);

    interface BearingStrategy {
        void rotate(float bearing);

        void noBearingAvailable();
    }

    interface FocusStrategy {
        void focus(Rect rect);
    }
}
