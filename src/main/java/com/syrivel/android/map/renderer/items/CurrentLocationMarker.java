/*
 * Draws the user's position as a flat marker with a separate accuracy-circle marker that shares
 * its visibility and standing state. It swaps between a bearing and a no-bearing texture, and
 * sizes the circle by setting its object height to the accuracy value. Location updates go through
 * a CurrentLocationMarkerAnimator, whose callback applies the interpolated accuracy, angle and
 * position and then asks the listener to re-render. The marker starts hidden, animateTo does
 * nothing while it is hidden, and hiding it or switching floors resets the animator.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;

public class CurrentLocationMarker extends GLMarker {


    private final PointF position = new PointF();

    private final GLTexture navBearing;
    private final GLTexture navNoBearing;

    /**
     * Public so the renderer can draw the circle as its own marker; its height follows
     * setAccuracy.
     */
    public final GLMarker accuracyCircle;

    private final CurrentLocationMarkerAnimator animator;


    private boolean autoFollow;
    private float accuracy;

    public interface OnCurrentLocationMarkerListener {
        void onRenderRequested();
    }

    public CurrentLocationMarker(Context context, final OnCurrentLocationMarkerListener listener) {
        super();

        setObjectHeight(0.20f);

        Bitmap bearing = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_bearing, 128, 128);
        navBearing = new GLTexture(bearing);

        Bitmap noBearing = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_no_bearing, 128, 128);
        navNoBearing = new GLTexture(noBearing);

        Bitmap circle = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_accuracy, 512, 512);
        accuracyCircle = new GLBitmapMarker(context, circle);

        // Each animation frame pushes accuracy, angle and position onto the marker, then requests
        // a render so the change becomes visible.
        animator = new CurrentLocationMarkerAnimator((accuracy, bearingAngle, x, y) -> {
            setAccuracy(accuracy);
            setAngle(bearingAngle);
            setPosition(x, y);

            listener.onRenderRequested();
        });

        // These calls come after the animator and circle are created because the overridden
        // setStanding and setVisible use both of them.
        setStanding(false);
        setVisible(false);
        invalidateForNewFloor();
    }

    /**
     * Releases all three textures this class created, including the circle's texture, which is
     * reached through its marker.
     */
    public void destroy() {
        navBearing.destroy();
        navNoBearing.destroy();
        accuracyCircle.getTexture().destroy();
    }

    /**
     * Resets angle, accuracy and texture to the no-bearing state, hides the marker, and makes the
     * animator's next target apply at once instead of animating from the old floor's position.
     */
    public void invalidateForNewFloor() {
        setAngle(0f);
        setAccuracy(0f);
        setBearingEnabled(false);
        setVisible(false);
        animator.invalidate();
    }

    /**
     * Targets sent while the marker is hidden are dropped, so the first update after it becomes
     * visible starts from the animator's reset state.
     */
    public void animateTo(float accuracyRadius, float bearingAngle, float floorMeshX, float floorMeshY) {
        if (visible()) {
            animator.animateTo(accuracyRadius, bearingAngle, floorMeshX, floorMeshY);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        accuracyCircle.setVisible(visible);

        if (!visible) {
            animator.invalidate();
        }
    }

    @Override
    public void setStanding(boolean standing) {
        super.setStanding(standing);
        accuracyCircle.setStanding(standing);
    }


    public void setBearingEnabled(boolean enabled) {
        setTexture(enabled ? navBearing : navNoBearing);
    }

    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }

    public PointF getPosition() {
        return this.position;
    }

    /**
     * The circle's object height is set to the accuracy radius, so a larger accuracy value draws a
     * larger circle.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        this.accuracyCircle.setObjectHeight(this.accuracy);
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Turning auto-follow off cancels the running animations, which leaves the marker at its
     * current interpolated values.
     */
    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;

        if (!autoFollow) {
            animator.cancel();
        }
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }
}
