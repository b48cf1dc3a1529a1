/*
 * Static distance helper; the private constructor prevents instances.
 */
package com.syrivel.android.map.floorplan.route.astar;

import android.graphics.PointF;

public final class AStarUtil {

    private AStarUtil() {
    }

    /**
     * Euclidean distance between two points.
     */
    public static float resolveDistanceBetweenPoints(PointF first, PointF second) {
        float dx = first.x - second.x;
        float dy = first.y - second.y;
        // Example: (0, 0) to (3, 4) gives dx -3, dy -4 and sqrt(25) = 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
