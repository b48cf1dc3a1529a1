/*
 * Pairs the marker image held by the parent with a second shape, an accuracy circle at the same
 * point. Translate, draw, clear and visibility are applied to both shapes. scale only resizes the
 * circle, so the marker keeps its size while the accuracy changes. The public constructors just
 * choose the drawable, and the private one builds both shapes.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * The user's position: an accuracy circle under a marker image. The live marker has an arrow when
 * the position has a bearing; the lost position has its own image and no arrow. scale() gives the
 * circle radius (the accuracy, in map pixels).
 */
public class UserLocationShape extends OpenGLDynamicShape {

    /**
     * ARGB colours of the same blue: the border alpha 0x80 is more opaque than the fill alpha
     * 0x30.
     */
    private static final int ACCURACY_BORDER_COLOR = 0x803399FF;
    private static final int ACCURACY_FILL_COLOR = 0x303399FF;

    private final OpenGLShape accuracyCircle;

    public UserLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition position, GeolocationPosition geolocationPosition,
                             float accuracy, int arrowRes, int noArrowRes) {
        // The bearing is checked only once here, so later bearing changes do not switch the image;
        // a new shape has to be built.
        this(mapView, shapeFactory, position, accuracy, hasBearing(geolocationPosition) ? arrowRes : noArrowRes);
    }

    public UserLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition position, GeolocationPosition geolocationPosition,
                             float accuracy, int lostRes) {
        this(mapView, shapeFactory, position, accuracy, lostRes);
    }

    private UserLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition position, float accuracy, int imageRes) {
        super(mapView, shapeFactory.createNotScalableImage(imageRes, new PointF(position.getX(), position.getY())));
        // Radius 1 scaled by the accuracy, since the circle scale is relative to its first radius.
        accuracyCircle = shapeFactory.createCircle(new PointF(position.getX(), position.getY()), 1f, ACCURACY_BORDER_COLOR, ACCURACY_FILL_COLOR);
        accuracyCircle.scale(accuracy);
    }

    private static boolean hasBearing(GeolocationPosition position) {
        // A one-element array lets the anonymous strategy set the result. It is read right after
        // applyBearing returns, so only a callback made during that call counts; with no callback
        // the result is false.
        final boolean[] bearing = {false};
        position.applyBearing(new GeolocationPosition.BearingStrategy() {
            @Override
            public void rotate(float angle) {
                bearing[0] = true;
            }

            @Override
            public void noBearingAvailable() {
                bearing[0] = false;
            }
        });
        return bearing[0];
    }

    @Override
    public void translate(float x, float y) {
        // Both shapes move by the same offset, so the circle stays centred on the marker.
        accuracyCircle.translate(x, y);
        super.translate(x, y);
    }

    @Override
    public void scale(float accuracy) {
        accuracyCircle.scale(accuracy);
    }

    @Override
    public void draw() {
        if (mapView != null) {
            mapView.addShape(accuracyCircle);
        }
        super.draw();
    }

    @Override
    public void clear() {
        // Removes both shapes, mirroring draw, so nothing is left on the map.
        if (mapView != null) {
            mapView.removeShape(accuracyCircle);
        }
        super.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        // Both shapes are hidden or shown together; isVisible reports the flag kept by the parent.
        accuracyCircle.setVisible(visible);
        super.setVisible(visible);
    }
}
