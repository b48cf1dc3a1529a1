/*
 * Smoothly moves a location marker's accuracy radius, bearing and position toward new targets
 * using three independent one-second ValueAnimators that run from 0 to 1. Each frame interpolates
 * the changing property between its start and end and reports all three current values to a single
 * listener. Float.MIN_VALUE serves as a "no value yet" marker, so the first target after a reset
 * is applied at once rather than animated. Changes smaller than a per-property threshold are
 * ignored. Resets always run on the main thread, posting to it when called from elsewhere.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.map.renderer.AbstractMultiTouchDetector;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class CurrentLocationMarkerAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final int ACCURACY_ANIMATION_DURATION_MS = 1000;
    private static final int BEARING_ANIMATION_DURATION_MS = 1000;
    private static final int POSITION_ANIMATION_DURATION_MS = 1000;

    /**
     * Thresholds below which a new target counts as unchanged, so small jitter does not restart an
     * animation.
     */
    private static final float MIN_ACCURACY_DELTA_OPENGL_UNITS = 0.01f;
    private static final float MIN_BEARING_DELTA_DEGREES = 0.1f;
    private static final float MIN_DISTANCE_DELTA_OPENGL_UNITS = 0.01f;

    private final PointF markerStartLocation = new PointF();
    private final PointF markerEndLocation = new PointF();
    private final PointF animatedLocation = new PointF();

    private float accuracyStartRadius, accuracyEndRadius, animatedAccuracy;
    private float bearingStartAngle, bearingEndAngle, animatedBearing;

    private final Handler handler;
    private final Runnable runnable;

    private final ValueAnimator accuracyAnimator;
    private final ValueAnimator bearingAnimator;
    private final ValueAnimator locationAnimator;
    private final OnCurrentLocationMarkerAnimatorListener listener;


    public CurrentLocationMarkerAnimator(OnCurrentLocationMarkerAnimatorListener listener) {
        this.listener = listener;

        accuracyAnimator = newAnimator(ACCURACY_ANIMATION_DURATION_MS);
        bearingAnimator = newAnimator(BEARING_ANIMATION_DURATION_MS);
        locationAnimator = newAnimator(POSITION_ANIMATION_DURATION_MS);

        handler = new Handler(Looper.getMainLooper());
        runnable = this::resetAnimatedValues;

        invalidate();
    }

    /**
     * Dropping any pending reset first keeps at most one queued. ValueAnimator work has to happen
     * on the looper thread, so resets from other threads are posted to the main looper.
     */
    protected void invalidate() {
        handler.removeCallbacks(runnable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resetAnimatedValues();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Cancelling first matters: ValueAnimator.cancel ends a running animation through
     * onAnimationEnd, which copies animated values into start and end. Resetting afterwards
     * ensures the sentinel values are the ones that remain.
     */
    private void resetAnimatedValues() {
        cancel();

        animatedLocation.set(Float.MIN_VALUE, Float.MIN_VALUE);
        animatedAccuracy = Float.MIN_VALUE;
        animatedBearing = Float.MIN_VALUE;

        markerStartLocation.set(animatedLocation);
        accuracyStartRadius = animatedAccuracy;
        bearingStartAngle = animatedBearing;

        markerEndLocation.set(animatedLocation);
        accuracyEndRadius = accuracyStartRadius;
        bearingEndAngle = bearingStartAngle;
    }

    public void animateTo(float accuracyRadius, float bearingAngle,
                           float floorMeshX, float floorMeshY) {

        // On the first call after a reset, the target is applied directly. Calling onAnimationEnd
        // then sets start and end to it and notifies the listener. Because the listener is
        // notified after each step, the earlier notifications in such a call still carry the
        // sentinel for properties not yet set.
        if (animatedAccuracy == Float.MIN_VALUE) {
            animatedAccuracy = accuracyRadius;
            onAnimationEnd(accuracyAnimator);
        } else if (accuracyChanged(accuracyRadius)) {
            // If the animator is running, cancel ends it and sets start and end to the current
            // value. Copying end into start therefore restarts from where the marker is. For
            // example, halfway through 2 to 4, a new target of 6 animates from 3 to 6.
            accuracyAnimator.cancel();
            accuracyStartRadius = accuracyEndRadius;
            accuracyEndRadius = accuracyRadius;

            accuracyAnimator.start();
        }

        if (animatedBearing == Float.MIN_VALUE) {
            animatedBearing = bearingAngle;
            onAnimationEnd(bearingAnimator);
        } else if (bearingChanged(bearingAngle)) {
            bearingAnimator.cancel();
            bearingStartAngle = bearingEndAngle;
            // The end becomes the start plus the delta from bearingDelta, so interpolation runs
            // over that delta rather than over the raw difference between the two angles.
            bearingEndAngle = bearingStartAngle + GeometryUtils.bearingDelta(bearingStartAngle, bearingAngle);

            bearingAnimator.start();
        }

        // Only x is checked for the sentinel, because a reset always sets x and y together.
        if (animatedLocation.x == Float.MIN_VALUE) {
            animatedLocation.set(floorMeshX, floorMeshY);
            onAnimationEnd(locationAnimator);
        } else if (locationChanged(floorMeshX, floorMeshY)) {
            locationAnimator.cancel();
            markerStartLocation.set(markerEndLocation);
            markerEndLocation.set(floorMeshX, floorMeshY);

            locationAnimator.start();
        }
    }

    public void cancel() {
        accuracyAnimator.cancel();
        bearingAnimator.cancel();
        locationAnimator.cancel();
    }

    /**
     * This object is both the update listener and the lifecycle listener for all three animators;
     * callbacks tell them apart by object identity.
     */
    private ValueAnimator newAnimator(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);

        return animator;
    }

    private boolean accuracyChanged(float accuracyRadius) {
        // Compares against the current target, not the animated value. With a target of 1.000, a
        // new radius of 1.005 differs by 0.005 and is ignored.
        return Math.abs(accuracyEndRadius - accuracyRadius) > MIN_ACCURACY_DELTA_OPENGL_UNITS;
    }

    private boolean bearingChanged(float bearingAngle) {
        // Angles compare by the shorter way round the circle. For example, 10.0 to 10.05 is under
        // the 0.1 threshold and is ignored.
        return Math.abs(GeometryUtils.bearingDelta(bearingEndAngle, bearingAngle)) > MIN_BEARING_DELTA_DEGREES;
    }

    private boolean locationChanged(float floorMeshX, float floorMeshY) {
        final float distanceX = markerEndLocation.x;
        final float distanceY = markerEndLocation.y;
        // The distance is measured from the current target point, despite the distanceX and
        // distanceY names. A move of 0.01 units or less leaves the running animation alone.
        return AbstractMultiTouchDetector.distanceBetweenPoints(distanceX, distanceY,
                floorMeshX, floorMeshY) > MIN_DISTANCE_DELTA_OPENGL_UNITS;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animator) {

        if (animator == accuracyAnimator) {
            // Only the animator that ticked updates its own property; the other two keep their
            // last values and are still reported.
            animatedAccuracy = lerp(accuracyStartRadius, accuracyEndRadius, accuracyAnimator.getAnimatedFraction());
        } else if (animator == bearingAnimator) {
            animatedBearing = lerp(bearingStartAngle, bearingEndAngle, bearingAnimator.getAnimatedFraction());
        } else if (animator == locationAnimator) {
            animatedLocation.set(
                    lerp(markerStartLocation.x, markerEndLocation.x, locationAnimator.getAnimatedFraction()),
                    lerp(markerStartLocation.y, markerEndLocation.y, locationAnimator.getAnimatedFraction())
            );
        }

        listener.onAnimate(animatedAccuracy, animatedBearing, animatedLocation.x, animatedLocation.y);
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        if (animator == accuracyAnimator) {
            accuracyStartRadius = accuracyEndRadius = animatedAccuracy;
        } else if (animator == bearingAnimator) {
            bearingStartAngle = bearingEndAngle = animatedBearing;
        } else if (animator == locationAnimator) {
            markerStartLocation.set(animatedLocation);
            markerEndLocation.set(animatedLocation);
        }

        listener.onAnimate(animatedAccuracy, animatedBearing, animatedLocation.x, animatedLocation.y);
    }


    /**
     * Linear interpolation; lerp(2, 4, 0.25) gives 2 + 0.25 × 2 = 2.5.
     */
    private static float lerp(float start, float end, float delta) {
        return start + (delta * (end - start));
    }


    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Receives all three current values on every callback, even when only one property changed.
     */
    public interface OnCurrentLocationMarkerAnimatorListener {
        void onAnimate(float accuracy, float bearingAngle, float mapX, float mapY);
    }
}
