/*
 * Animates a user-location map shape toward each new geolocation fix. playAnimationTo computes
 * from/to pairs for position, accuracy (applied as scale) and bearing. It rebuilds the shape
 * through the factory when there is none, or when bearing availability, the last-known-location
 * flag or the caller's invalidate request changes. It then starts one ValueAnimator per property
 * whose change exceeds a small threshold. All three animators run 0→1 and share this object as
 * update and end listener, which tells them apart by identity. While hidden, fixes are ignored, so
 * setVisible(true) must come before updates have any effect.
 */
package com.syrivel.infrastructure.android.view.map.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class UserLocationAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final int BEARING_ANIMATION_DURATION_MS = 500;
    private static final int POSITION_ANIMATION_DURATION_MS = 1200;
    private static final int ACCURACY_ANIMATION_DURATION_MS = 500;
    /**
     * Changes of 1.5 or less in x, y, accuracy or bearing are applied at once instead of animated;
     * e.g. x moving from 10.0 to 11.2 snaps straight to the target.
     */
    private static final float MIN_DELTA = 1.5f;

    private final ValueAnimator animateAccuracy;
    private final ValueAnimator animateBearing;
    private final ValueAnimator animatePosition;
    private final BrowsingModeShapeFactory factory;

    /**
     * Holds the interpolated position so an interrupted position animation can resume from where
     * the shape is actually drawn.
     */
    private PointF pointCurrent = new PointF();
    private PointF pointFrom = new PointF();
    private PointF pointTo = new PointF();

    private float bearingFrom;
    private float bearingTo;
    private float accuracyFrom;
    private float accuracyTo;

    private boolean visible;
    private boolean bearingAvailable;
    private boolean isCurrentPositionLastKnownLocation;

    private DynamicShape locationShape;

    public UserLocationAnimator(BrowsingModeShapeFactory factory) {
        this.factory = factory;
        animateAccuracy = ValueAnimator.ofFloat(0.0f, 1.0f);
        animateAccuracy.setDuration(ACCURACY_ANIMATION_DURATION_MS);
        animateAccuracy.addListener(this);
        animateAccuracy.addUpdateListener(this);

        animateBearing = ValueAnimator.ofFloat(0.0f, 1.0f);
        animateBearing.setDuration(BEARING_ANIMATION_DURATION_MS);
        animateBearing.addListener(this);
        animateBearing.addUpdateListener(this);

        animatePosition = ValueAnimator.ofFloat(0.0f, 1.0f);
        animatePosition.setDuration(POSITION_ANIMATION_DURATION_MS);
        animatePosition.addListener(this);
        animatePosition.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fraction in 0..1 after the animator's interpolator; the same fraction blends whichever
        // from/to pair belongs to the firing animator.
        float progress = animation.getAnimatedFraction();

        if (animation == animatePosition) {
            float x = lerp(pointFrom.x, pointTo.x, progress);
            float y = lerp(pointFrom.y, pointTo.y, progress);
            pointCurrent.set(x, y);
            locationShape.translate(x, y);
        } else if (animation == animateBearing) {
            float rot = lerp(bearingFrom, bearingTo, progress);
            locationShape.rotate(rot);
        } else if (animation == animateAccuracy) {
            float scale = lerp(accuracyFrom, accuracyTo, progress);
            locationShape.scale(scale);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each end catches "from" up to the reached value. Position uses pointCurrent rather than
        // pointTo, so a cancelled animation leaves the shape where it stopped instead of jumping
        // to the old target.
        if (animation == animatePosition) {
            pointTo.set(pointCurrent);
            pointFrom.set(pointCurrent);
            locationShape.translate(pointTo.x, pointTo.y);
        } else if (animation == animateBearing) {
            bearingFrom = bearingTo;
            locationShape.rotate(bearingFrom);
        } else if (animation == animateAccuracy) {
            accuracyFrom = accuracyTo;
            locationShape.scale(accuracyFrom);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * alwaysInvalidate forces the shape to be rebuilt even when neither the bearing availability
     * nor the last-known flag changed.
     */
    public void playAnimationTo(GeolocationPosition geolocationPosition, boolean isCurrentPositionLastKnownLocation, boolean alwaysInvalidate) {
        if (!visible) {
            return;
        }

        // cancel() on a running ValueAnimator also fires onAnimationEnd, which already sets
        // pointFrom to the interpolated pointCurrent. The reset below is only needed when nothing
        // was running.
        boolean wasChanged = animatePosition.isRunning();
        stopAnimation();

        if (!wasChanged) {
            pointFrom.set(pointTo);
            pointCurrent.set(pointTo);
        }
        pointTo.set(geolocationPosition.getX(), geolocationPosition.getY());

        // A from-point of (0,0) is taken as "no previous position". On the first fix, from equals
        // to, so positionChanged is false and the shape is placed directly.
        if (pointFrom.x == 0 && pointFrom.y == 0) {
            pointFrom.set(geolocationPosition.getX(), geolocationPosition.getY());
        }

        accuracyFrom = accuracyTo;
        accuracyTo = geolocationPosition.getAccuracy();

        boolean bearingWasChanged = updateGeolocationBearing(geolocationPosition);
        boolean isCurrentPositionLastKnownLocationChanged = updateLocationLost(isCurrentPositionLastKnownLocation);

        // The shape is rebuilt whenever its kind may differ: lost-location and normal shapes come
        // from different factory methods, and bearing availability can appear or vanish.
        if (locationShape == null || bearingWasChanged || isCurrentPositionLastKnownLocationChanged || alwaysInvalidate) {
            recreateUserLocationShape(geolocationPosition, isCurrentPositionLastKnownLocation);
        }

        if (locationShape != null) {
            startAnimation();
        }
    }

    /**
     * Stores the new flag and reports true only when it flips; repeated calls with the same value
     * return false.
     */
    private boolean updateLocationLost(boolean isCurrentPositionLastKnownLocation) {
        if (this.isCurrentPositionLastKnownLocation != isCurrentPositionLastKnownLocation) {
            this.isCurrentPositionLastKnownLocation = isCurrentPositionLastKnownLocation;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the old shape before replacing it, so two location shapes are never drawn at once.
     */
    private void recreateUserLocationShape(GeolocationPosition geolocationPosition, boolean isCurrentPositionLastKnownLocation) {
        if (locationShape != null) {
            locationShape.clear();
        }

        if (isCurrentPositionLastKnownLocation) {
            locationShape = factory.newUserLocationLost(geolocationPosition);
        } else {
            locationShape = factory.newUserLocationShape(geolocationPosition);
        }

        initDrawUserLocationShape();
    }

    private void stopAnimation() {
        animatePosition.cancel();
        animateAccuracy.cancel();
        animateBearing.cancel();
    }

    /**
     * Each property either animates from its from-value or is applied immediately. Rotation is
     * skipped entirely when no bearing is available, leaving the previous rotation in place.
     */
    private void startAnimation() {
        if (accuracyChanged(accuracyFrom, accuracyTo)) {
            animateAccuracy.start();
        } else {
            locationShape.scale(accuracyTo);
        }

        if (bearingChanged(bearingFrom, bearingTo)) {
            animateBearing.start();
        } else if (bearingAvailable) {
            locationShape.rotate(bearingTo);
        }

        if (positionChanged(pointFrom, pointTo)) {
            animatePosition.start();
        } else {
            pointCurrent.set(pointTo);
            locationShape.translate(pointTo.x, pointTo.y);
        }
    }

    private boolean bearingChanged(float bearingPrev, float bearingNew) {
        return bearingAvailable && (Math.abs(bearingPrev - bearingNew) > MIN_DELTA);
    }

    private boolean accuracyChanged(float pixelsPrev, float pixelsNew) {
        return Math.abs(pixelsPrev - pixelsNew) > MIN_DELTA;
    }

    private boolean positionChanged(PointF pointFrom, PointF pointTo) {
        return (Math.abs(pointTo.x - pointFrom.x) > MIN_DELTA)
                || (Math.abs(pointTo.y - pointFrom.y) > MIN_DELTA);
    }

    /**
     * Returns true when bearing availability flips in either direction, which triggers a shape
     * rebuild in playAnimationTo.
     */
    private boolean updateGeolocationBearing(GeolocationPosition geolocationPosition) {
        boolean bearingWasAvailable = bearingAvailable;

        geolocationPosition.applyBearing(new GeolocationPosition.BearingStrategy() {
            @Override
            public void rotate(final float rot) {
                // Shifts the previous target into "from", so the rotation animates from the last
                // reported bearing, the shorter way round the circle.
                bearingFrom = bearingTo;
                bearingTo = bearingFrom + GeometryUtils.bearingDelta(bearingFrom, rot);
                bearingAvailable = true;
            }

            @Override
            public void noBearingAvailable() {
                bearingAvailable = false;
            }
        });

        return bearingWasAvailable != bearingAvailable;
    }

    /**
     * Clears then redraws, and applies the current visibility flag so a rebuilt shape matches a
     * hidden or shown state.
     */
    private void initDrawUserLocationShape() {
        locationShape.clear();
        locationShape.draw();
        locationShape.setVisible(visible);
    }

    /**
     * The flag also gates playAnimationTo; an existing shape is updated at once rather than
     * waiting for the next fix.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (locationShape != null) {
            locationShape.setVisible(visible);
        }
    }

    /**
     * Linear blend: e.g. lerp(10, 20, 0.25) = 0.75·10 + 0.25·20 = 12.5.
     */
    private float lerp(float a, float b, float x) {
        return (1.0f - x) * a + x * b;
    }
}
