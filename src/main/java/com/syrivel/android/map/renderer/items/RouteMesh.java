/*
 * Draws the shown floor's part of a route as a polyline with pins at its two ends, and offers the
 * two floor-change pins for tap handling. updateGeometry fetches this floor's route from the
 * surface view's route maker, keeps a copy, loads the polyline points and places the floor-change
 * pins. draw reads that same state, and both methods hold lockPath, so a draw never runs during a
 * rebuild. getMarkerFromPoint hit-tests the floor-change pins, whose click actions ask the route
 * maker for the neighbouring floor's route and hand its floor id to the listener.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.R;
import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapRenderer;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.gl.GLPolyLine;

import java.util.List;

public class RouteMesh extends GLObject {

    private final FloorMesh floorMesh;
    private final MapSurfaceView mapSurfaceView;

    private GLBitmapMarker pinLocation;

    private final GLBitmapMarker pinStart;
    private final GLBitmapMarker pinStartReversed;
    private final GLClickableBitmapMarker pinPreviousFloor;
    private final GLClickableBitmapMarker pinNextFloor;
    /**
     * Guards currentFloorRoute and glPolyLine, which updateGeometry writes and draw reads.
     */
    private final Object lockPath = new Object();

    private GLPolyLine glPolyLine;
    private FloorPath currentFloorRoute;


    public RouteMesh(Context context, FloorMesh floorMesh, MapSurfaceView mapSurfaceView, FloorPlanSelector.OnFloorPlanSelectorListener listener) {
        this.floorMesh = floorMesh;
        this.mapSurfaceView = mapSurfaceView;

        // Destination pin: drawn at the route's end, or at the destination booth's centre when
        // this floor has no route.
        pinLocation = new GLBitmapMarker(context, R.drawable.map_marker);

        pinStart = new GLBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_start_route, 128, 128));
        // Both start pins lie flat; pinStart is scaled to 0.6 of its default height and the
        // reversed pin to 0.5.
        pinStart.setObjectHeight(pinStart.getObjectHeight() * 0.6F);
        pinStart.setStanding(false);

        pinStartReversed = new GLBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_start_route_reversed, 128, 128));
        pinStartReversed.setObjectHeight(pinStartReversed.getObjectHeight() * 0.5F);
        pinStartReversed.setStanding(false);
        // A tap asks the route maker for the route before the shown floor; a null result means
        // there is none and the tap does nothing, otherwise the listener switches to that route's
        // floor.
        pinPreviousFloor = new GLClickableBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_prev_floor, 128, 128), () -> {
            FloorPath path = mapSurfaceView.getRouteMaker().getPreviousRoute(getFloorPlan());
            if (path != null) {
                listener.onFloorPlanSelected(path.getFloorId());
            }
        });
        pinNextFloor = new GLClickableBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_next_floor, 128, 128), () -> {
            FloorPath path = mapSurfaceView.getRouteMaker().getNextRoute(getFloorPlan());
            if (path != null) {
                listener.onFloorPlanSelected(path.getFloorId());
            }
        });
        // Hidden until a route leaves or enters this floor: never placed, they would take every tap.
        pinPreviousFloor.setVisible(false);
        pinNextFloor.setVisible(false);
    }

    /**
     * Read from floorMesh on each call, so route lookups and tap actions follow whichever floor
     * the mesh currently shows.
     */
    private FloorPlan getFloorPlan() {
        return floorMesh.getFloorPlan();
    }

    /**
     * Rebuilds route state for the shown floor. With no route here, currentFloorRoute becomes null
     * and draw skips the polyline, which keeps its old points, and the pins; the floor-change pins
     * are hidden.
     */
    public void updateGeometry() {
        synchronized (lockPath) {
            currentFloorRoute = mapSurfaceView.getRouteMaker().getRouteFor(getFloorPlan());

            if (currentFloorRoute != null) {
                // The copy, not the route maker's object, is what draw reads until the next
                // rebuild.
                currentFloorRoute = currentFloorRoute.copy();
                List<PointF> polylinePoints = currentFloorRoute.getPath();

                // Made on the first route only, so its colour is read from the floor plan provider
                // once and is not refreshed on later rebuilds.
                if (glPolyLine == null) {
                    glPolyLine = new GLPolyLine();
                    glPolyLine.setColor(getFloorPlan().getFloorPlanProvider().getRouteColor());
                }
                glPolyLine.setPolyLine(polylinePoints);

                // The pivots set here are the positions draw uses for the floor-change pins, and
                // they are visible only when the route starts at a previous hall or ends at a next
                // hall.
                if (currentFloorRoute.getStartPointType() == FloorPath.StartPointType.PREVIOUS_HALL) {
                    pinPreviousFloor.setVisible(true);
                    pinPreviousFloor.setPivot(currentFloorRoute.getStartPosition());
                } else {
                    pinPreviousFloor.setVisible(false);
                }
                if (currentFloorRoute.getEndPointType() == FloorPath.EndPointType.NEXT_HALL) {
                    pinNextFloor.setVisible(true);
                    pinNextFloor.setPivot(currentFloorRoute.getEndPosition());
                } else {
                    pinNextFloor.setVisible(false);
                }
            } else {
                pinPreviousFloor.setVisible(false);
                pinNextFloor.setVisible(false);
            }
        }
    }

    public void destroy() {
        pinLocation.getTexture().destroy();
        pinNextFloor.getTexture().destroy();
        pinPreviousFloor.getTexture().destroy();
        pinStart.getTexture().destroy();
        pinStartReversed.getTexture().destroy();
    }

    /**
     * Converts the screen point into each pin's own model space through its model matrix, then
     * tests it. The next-floor pin is tested first, so it wins where the two overlap, and null
     * means neither pin was hit.
     */
    public GLClickableBitmapMarker getMarkerFromPoint(MapRenderer mapRenderer, float x, float y) {
        float[] modelMatrix = pinNextFloor.getModelMatrix();
        PointF point = mapRenderer.screenToSpace(modelMatrix, x, y);
        if (pinNextFloor.isPointInMarker(point)) {
            return pinNextFloor;
        }
        modelMatrix = pinPreviousFloor.getModelMatrix();
        point = mapRenderer.screenToSpace(modelMatrix, x, y);
        if (pinPreviousFloor.isPointInMarker(point)) {
            return pinPreviousFloor;
        }
        return null;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        synchronized(lockPath) {
            // A missing polyline counts as no route too, and nothing else is drawn in that case.
            if (currentFloorRoute == null || glPolyLine == null) {
                // There is no path. If there is a destination, just show the destination marker.
                if(mapSurfaceView.getToBoothCenter() != null) {
                    floorMesh.drawMarker(pinLocation, mapSurfaceView.getToBoothCenter(), 0.02F);
                }
                // There is no path and no destination, just show the start marker if the destination is not there.
                else if(!mapSurfaceView.isOriginalFromToOrder() && mapSurfaceView.getPositionFrom() != null) {
                    floorMesh.drawMarker(pinStartReversed, mapSurfaceView.getPositionFrom(), 0.02F);
                }
                return;
            }
            // The polyline is drawn first and the end pins after it.
            glPolyLine.draw(mvpMatrix);

            // A START end gets pinStart in the original order and the reversed pin otherwise; a
            // PREVIOUS_HALL end gets its pin at the pivot from updateGeometry; any other type
            // draws nothing.
            switch (currentFloorRoute.getStartPointType()) {
                case START:
                    if(mapSurfaceView.isOriginalFromToOrder())
                        floorMesh.drawMarker(pinStart, currentFloorRoute.getStartPosition(), 0.02F);
                    else
                        floorMesh.drawMarker(pinStartReversed, currentFloorRoute.getStartPosition(), 0.02F);
                    break;
                case PREVIOUS_HALL:
                    floorMesh.drawMarker(pinPreviousFloor, pinPreviousFloor.getPivot(), 0.02F);
                    break;
            }

            switch (currentFloorRoute.getEndPointType()) {
                case END:
                    // In reversed order, the end gets pinStart and then pinLocation at the same
                    // spot, so both pins show there.
                    if(!mapSurfaceView.isOriginalFromToOrder())
                        floorMesh.drawMarker(pinStart, currentFloorRoute.getEndPosition(), 0.02F);

                    floorMesh.drawMarker(pinLocation, currentFloorRoute.getEndPosition(), 0.02F);
                    break;
                case NEXT_HALL:
                    floorMesh.drawMarker(pinNextFloor, pinNextFloor.getPivot(), 0.02F);
                    break;
            }
        }
    }
}
