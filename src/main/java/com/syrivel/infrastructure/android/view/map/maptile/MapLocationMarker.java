/*
 * Draws the user's location as a marker image over an accuracy circle and animates both toward
 * each new position. update and positionLost set a destination and start a ValueAnimator.
 * onAnimationUpdate then feeds each frame to translate or scale, and translate also recentres the
 * render state, so the map follows the marker. The marker image is switched between three
 * pre-built shapes: with bearing, without bearing, and position lost. The inner BearingHandler
 * picks between the first two when a position applies its bearing. init must run with a GL context
 * before draw, and reset reruns it with a null GL.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.CircleOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import javax.microedition.khronos.opengles.GL10;

class MapLocationMarker implements OpenGLShape, ValueAnimator.AnimatorUpdateListener {

    /**
     * Border and fill share the same RGB; the fill uses a lower alpha so the map shows through.
     */
    private static final int ACCURACY_CIRCLE_BORDER_COLOR = 0xFF8EB6F5;
    private static final int ACCURACY_CIRCLE_FILL_COLOR   = 0xAA8EB6F5;

    /**
     * Tolerance below which position or accuracy differences count as unchanged, so tiny jitter
     * starts no animation.
     */
    private static final float MIN_DELTA = 0.01f;

    private static final int POSITION_ANIMATION_DURATION_MS = 2000;
    private static final int ACCURACY_ANIMATION_DURATION_MS = 400;

    private final RenderStateWrapper rendererWrapper;

    private OpenGLShape shapeBearing;
    private OpenGLShape shapeNoBearing;
    private OpenGLShape marker;
    private OpenGLShape shapePositionLost;

    private final BearingHandler bearingHandler = new BearingHandler();

    private CircleOpenGLShape accuracyCircle;
    /**
     * Animates the circle's scale from the current accuracy to the new one; its float values are
     * set on each update that starts it.
     */
    private final ValueAnimator animateAccuracyScale = new ValueAnimator();
    /**
     * Runs from 0 to 1 and is used only for its animated fraction, as the interpolation factor
     * toward animationDestinationPosition.
     */
    private final ValueAnimator animateMapPosition  = ValueAnimator.ofFloat(0, 1.0f);
    private final PointF animationDestinationPosition = new PointF();

    MapLocationMarker(ShapeFactory shapeFactory, RenderStateWrapper rendererWrapper) {
        this.rendererWrapper = rendererWrapper;
        initGraphics(shapeFactory);
    }

    private void initGraphics(ShapeFactory shapeFactory) {
        // Every shape starts at the renderer centre; for example, a renderer of width 1080 and
        // height 1920 gives 540, 960.
        PointF myPosition = new PointF((float) rendererWrapper.getRendererWidth() / 2f, (float) rendererWrapper.getRendererHeight() / 2f);
        accuracyCircle = (CircleOpenGLShape) shapeFactory.createCircle(myPosition, 1.0f, ACCURACY_CIRCLE_BORDER_COLOR, ACCURACY_CIRCLE_FILL_COLOR);
        // The circle is created with radius 1 and then scaled, so its scale value doubles as the
        // current accuracy read by getCurrentAccuracy.
        accuracyCircle.scale(1.0f);

        shapeBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_arrow, myPosition);
        shapeNoBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_no_arrow, myPosition);
        shapePositionLost = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_position_lost, myPosition);
        // Starts with the no-bearing image until a position supplies a bearing.
        marker = shapeNoBearing;

        animateAccuracyScale.addUpdateListener(this);
        animateMapPosition.addUpdateListener(this);
    }

    public void update(GeolocationPosition position) {
        // Leaving the lost state shows the circle again; the marker image itself is switched back
        // by the bearing handler at the end of this method.
        if (marker == shapePositionLost) {
            accuracyCircle.setVisible(true);
        }

        // A running position animation is not retargeted; this position is skipped, and only a
        // later update after the animation ends moves the marker.
        if (!animateMapPosition.isStarted() && positionChanged(position)) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS).start();
        }

        if (!animateAccuracyScale.isStarted() && accuracyChanged(position)) {
            // Example: a circle scale of 1.0 and an accuracy of 25 animate the circle from 1.0 to
            // 25 over 400 ms.
            animateAccuracyScale.setFloatValues(getCurrentAccuracy(), position.getAccuracy());
            animateAccuracyScale.setDuration(ACCURACY_ANIMATION_DURATION_MS).start();
        }

        // Hands the handler to the position, whose rotate or noBearingAvailable callback selects
        // the arrow or no-arrow image.
        position.applyBearing(bearingHandler.setCenter(position));
    }

    public void positionLost(GeolocationPosition position) {
        if (marker != shapePositionLost) {
            marker = shapePositionLost;
            accuracyCircle.setVisible(false);
        }

        // Unlike update, a lost position is animated to even when it has not changed.
        if (!animateMapPosition.isStarted()) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS).start();
        } else {
            // While an animation runs, a one-shot listener restarts it toward the lost position
            // when it ends; the listener removes itself first so it does not fire again.
            animateMapPosition.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateMapPosition.removeAllListeners();
                    animationDestinationPosition.set(position.getX(), position.getY());
                    animateMapPosition.setDuration(ACCURACY_ANIMATION_DURATION_MS).start();
                }
            });
        }
    }

    public void reset() {
        // Reinitialises every shape with a null GL; MapRenderer calls this on resume after
        // resetting the shape factory.
        init(null);
    }

    private float getCurrentAccuracy() {
        return accuracyCircle.getScale();
    }

    public PointF getCurrentPosition() {
        // The current image's centre serves as the marker position for change checks and for the
        // start of each animation frame.
        return ((ImageOpenGLShape)marker).getCenterPoint();
    }

    private boolean accuracyChanged(GeolocationPosition position) {
        return Math.abs(getCurrentAccuracy() - position.getAccuracy()) > MIN_DELTA;
    }

    private boolean positionChanged(GeolocationPosition position) {
        // Example: a current x of 10.0 and a new x of 10.005 differ by less than MIN_DELTA, so
        // with an equal y no position animation starts.
        return Math.abs(position.getX() - getCurrentPosition().x) > MIN_DELTA ||
                Math.abs(position.getY() - getCurrentPosition().y) > MIN_DELTA;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The marker never takes touches.
        return false;
    }

    @Override
    public void init(GL10 gl) {
        accuracyCircle.init(gl);
        shapeBearing.init(gl);
        shapeNoBearing.init(gl);
        shapePositionLost.init(gl);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper wrapper) {
        accuracyCircle.draw(gl, wrapper);
        marker.draw(gl, wrapper);
    }

    @Override
    public void translate(float dx, float dy) {
        // Non-zero offsets on both axes recentre the render state on that point; otherwise the
        // surface is centred.
        if (dx != 0 && dy != 0) {
            rendererWrapper.centerOnSurfacePoint(dx, dy);
        } else {
            rendererWrapper.centerSurface();
        }

        // Only the circle and the image currently selected as marker are moved.
        accuracyCircle.translate(dx, dy);
        marker.translate(dx, dy);
    }

    @Override
    public void rotate(float degrees) {
        // Only the marker image rotates; the circle is left as it is.
        marker.rotate(degrees);
    }

    @Override
    public void scale(float factor) {
        accuracyCircle.scale(factor);
    }

    private void transform(PointF from, PointF to, float interpolationFraction) {
        // from is re-read from the current marker on every frame rather than fixed when the
        // animation starts.
        translate(lerp(from.x, to.x, interpolationFraction), lerp(from.y, to.y, interpolationFraction));
    }

    @Override
    public boolean isVisible(RenderStateWrapper rendererWrapper) {
        // The marker reports itself as visible in every render state.
        return true;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    /* from ValueAnimator.AnimatorUpdateListener */

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both animators share this listener, so the source animator decides whether to scale the
        // circle or move the marker.
        if (animation == animateAccuracyScale) {
            accuracyCircle.scale((Float) animation.getAnimatedValue());
        } else if (animation == animateMapPosition) {
            transform(getCurrentPosition(), animationDestinationPosition, animation.getAnimatedFraction());
        }
    }

    /* end animator listener */

    private float lerp(float v1, float v2, float t) {
        // Example: lerp(0, 10, 0.25) returns 2.5.
        return v1 + t * (v2 - v1);
    }

    /* from BearingStrategy */

    private class BearingHandler implements GeolocationPosition.BearingStrategy {

        private final PointF center = new PointF();

        /**
         * Records the position and returns the handler itself, so it can be passed straight to
         * applyBearing.
         */
        GeolocationPosition.BearingStrategy setCenter(GeolocationPosition position) {
            center.set(position.getX(), position.getY());
            return this;
        }

        @Override
        public void rotate(float degrees) {
            // Switches to the arrow image before rotating it, so a bearing always shows the arrow.
            marker = shapeBearing;
            marker.rotate(degrees);
        }

        @Override
        public void noBearingAvailable() {
            marker = shapeNoBearing;
        }

    }
}
