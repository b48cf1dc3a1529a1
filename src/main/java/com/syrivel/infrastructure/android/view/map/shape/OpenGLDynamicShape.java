/*
 * Wraps a single OpenGLShape so that moves, rotation, scaling, visibility and hit tests go
 * straight to that image, while draw and clear add it to or remove it from the map view.
 * Subclasses supply the image and may add shapes of their own around it.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * A movable drawing of the browsing map made of an image, on the map between draw() and clear().
 */
public abstract class OpenGLDynamicShape implements DynamicShape {

    protected final MapViewLayout mapView;
    protected final OpenGLShape image;
    private boolean visible = true;

    protected OpenGLDynamicShape(MapViewLayout mapView, OpenGLShape image) {
        this.mapView = mapView;
        this.image = image;
    }

    @Override
    public void translate(float x, float y) {
        image.translate(x, y);
    }

    @Override
    public void rotate(float degrees) {
        image.rotate(degrees);
    }

    @Override
    public void scale(float scale) {
        image.scale(scale);
    }

    @Override
    public void draw() {
        // With a null map view, draw and clear do nothing, but transforms and visibility still
        // reach the image.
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

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        image.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return image.hitTest(x, y);
    }

    @Override
    public RectF getBounds() {
        // Only an ImageOpenGLShape has bounds, and they are copied into a new RectF. Any other
        // image gives an empty rect.
        return image instanceof ImageOpenGLShape ? new RectF(((ImageOpenGLShape) image).getBounds()) : new RectF();
    }
}
