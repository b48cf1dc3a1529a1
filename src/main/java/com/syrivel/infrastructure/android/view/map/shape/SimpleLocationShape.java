/*
 * Builds one pin image at the position's x and y in the constructor and adds or removes that same
 * image object. This lets MapShape.replaceWith clear it and put it back.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * A pin image on one map position (e.g. the searched location), same size at every zoom.
 */
public class SimpleLocationShape extends MapShape {

    private final MapViewLayout mapView;
    private final OpenGLShape image;

    public SimpleLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition position, int drawableRes) {
        this.mapView = mapView;
        this.image = shapeFactory.createNotScalableImage(drawableRes, new PointF(position.getX(), position.getY()));
    }

    @Override
    protected void addToMap() {
        // Without a map view, putting this shape on the map or clearing it does nothing.
        if (mapView != null) {
            mapView.addShape(image);
        }
    }

    @Override
    public void clear() {
        if (mapView != null) {
            mapView.removeShape(image);
        }
    }
}
