package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.shape.OpenGLDynamicShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Builds the database markers of the map as images drawn in the marker layer of the map view.
 */
public class MarkerFactory implements MarkerShapeFactory {

    private final ShapeFactory shapeFactory;
    private MapViewLayout mapView;

    public MarkerFactory(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    /**
     * Shapes created before this call are never drawn.
     */
    @Override
    public void setMapView(MapViewLayout mapView) {
        this.mapView = mapView;
    }

    @Override
    public DynamicShape newMarkerShape(MapPosition position, Marker marker) {
        OpenGLShape image = shapeFactory.createNotScalableImage(marker.getImageName(), new PointF(position.getX(), position.getY()));
        return new MarkerShape(mapView, image);
    }

    /**
     * Goes to the marker layer, under the route and position shapes.
     */
    private static class MarkerShape extends OpenGLDynamicShape {

        MarkerShape(MapViewLayout mapView, OpenGLShape image) {
            super(mapView, image);
        }

        @Override
        public void draw() {
            if (mapView != null) {
                mapView.addMarkerShape(image);
            }
        }

        @Override
        public void clear() {
            if (mapView != null) {
                mapView.removeMarkerShape(image);
            }
        }
    }
}
