/*
 * Turns every floor-plan path into GL shapes: the leg, a start mark when the path begins at the
 * route start, and a destination mark when it ends at the destination. All of them are stacked
 * into one shape that is added to or removed from the map as a unit. When the route is not
 * clickable, the stack is wrapped so that drawing, visibility and transforms pass through but hit
 * tests fail.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The route legs of the current floor plan, with a start mark on the route start and a
 * destination mark on its end. A clickable route can be tapped (its warp ends change floor);
 * otherwise taps go through it to the booths below.
 */
public class WayFindingShape extends MapShape {

    private final MapViewLayout mapView;
    private final OpenGLShape route;

    public WayFindingShape(MapViewLayout mapView, ShapeFactory shapeFactory, Iterable<FloorplanPath> paths, int pathColor, boolean clickable) {
        this.mapView = mapView;
        List<OpenGLShape> shapes = new ArrayList<>();
        // Each path adds its leg before its marks, and ends of any other type add no mark. For
        // example, a path from START to a warp followed by a path from a warp to END gives four
        // shapes: leg 1, start mark, leg 2, destination mark.
        for (FloorplanPath path : paths) {
            shapes.add(shapeFactory.createWayFindingShape(path, pathColor, false));
            if (path.getStartPointType() == FloorplanPath.WayFindingPathPointType.START) {
                shapes.add(shapeFactory.createWayFindingStartShape(path.getFirstPoint()));
            }
            if (path.getEndPointType() == FloorplanPath.WayFindingPathPointType.END) {
                shapes.add(shapeFactory.createWayFindingDestinationShape(path.getLastPoint(), false));
            }
        }
        // The stack is built once, so a changed route needs a new WayFindingShape.
        OpenGLShape stack = shapeFactory.createShapeStack(shapes.toArray(new OpenGLShape[0]));
        // Only the outer object is wrapped, so the stacked shapes themselves keep their own hit
        // tests. They are simply never asked through this wrapper.
        this.route = clickable ? stack : new UnclickableShape(stack);
    }

    @Override
    protected void addToMap() {
        if (mapView != null) {
            mapView.addShape(route);
        }
    }

    @Override
    public void clear() {
        if (mapView != null) {
            mapView.removeShape(route);
        }
    }

    /**
     * Draws the wrapped shape but is never hit.
     */
    private static class UnclickableShape implements OpenGLShape {

        private final OpenGLShape shape;

        UnclickableShape(OpenGLShape shape) {
            this.shape = shape;
        }

        @Override
        public void init(GL10 gl) {
            shape.init(gl);
        }

        @Override
        public void draw(GL10 gl, RenderStateWrapper renderState) {
            shape.draw(gl, renderState);
        }

        @Override
        public boolean isVisible(RenderStateWrapper renderState) {
            return shape.isVisible(renderState);
        }

        @Override
        public boolean hitTest(float x, float y) {
            // Always false at any point, so a top-down search for the hit shape moves past the
            // route to the shapes beneath it.
            return false;
        }

        @Override
        public void setVisible(boolean visible) {
            shape.setVisible(visible);
        }

        @Override
        public void rotate(float degrees) {
            shape.rotate(degrees);
        }

        @Override
        public void translate(float x, float y) {
            shape.translate(x, y);
        }

        @Override
        public void scale(float scale) {
            shape.scale(scale);
        }
    }
}
