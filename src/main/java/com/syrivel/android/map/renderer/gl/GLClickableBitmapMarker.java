/*
 * Adds a click callback, a stored pivot point and a hit test to a bitmap marker. The hit test runs
 * even-odd ray casting against the marker's unit square, so the point must already be in the
 * square's own coordinates, where both axes run from -0.5 to 0.5.
 */
package com.syrivel.android.map.renderer.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

public class GLClickableBitmapMarker extends GLBitmapMarker {

    public interface OnClickListener {
        void onClick();
    }

    private final GLClickableBitmapMarker.OnClickListener listener;
    private final PointF pivot = new PointF();

    public GLClickableBitmapMarker(Context context, int drawableResource, OnClickListener listener) {
        super(context, drawableResource);
        this.listener = listener;
    }

    public GLClickableBitmapMarker(Context context, Bitmap bitmap, OnClickListener listener) {
        super(context, bitmap);
        this.listener = listener;
    }

    public PointF getPivot() {
        return pivot;
    }

    public void setPivot(PointF pivot) {
        // Copies the coordinates, so later changes to the caller's point do not move the pivot.
        this.pivot.set(pivot);
    }

    public void onClick() {
        if (listener != null) listener.onClick();
    }

    public boolean isPointInMarker(PointF point) {
        return this.visible() && contains(point, SQUARE_COORDS);
    }

    public static boolean contains(PointF point, float polygonCords[]) {
        // Coordinates come in x, y, z triples; j starts at the last vertex so the first edge
        // closes the polygon.
        int j = polygonCords.length - 3;
        boolean inside = false;

        for (int i = 0; i < polygonCords.length; i += 3) {
            float pi_x = polygonCords[i];
            float pi_y = polygonCords[i + 1];
            float pj_x = polygonCords[j];
            float pj_y = polygonCords[j + 1];

            // True only when the edge crosses the horizontal line through the point; for a flat
            // edge the next division yields infinity or NaN, but this flag is then false, so that
            // result is never used.
            boolean aboveIntersect = (pi_y > point.y) != (pj_y > point.y);
            boolean beforeIntersect = point.x < (pj_x - pi_x) * (point.y - pi_y) / (pj_y - pi_y) + pi_x;

            if (aboveIntersect && beforeIntersect) {
                inside = !inside;
            }

            j = i;
        }

        return inside;
    }
}
