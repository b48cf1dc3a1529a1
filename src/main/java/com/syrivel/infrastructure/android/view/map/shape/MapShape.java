package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.Shape;

/**
 * A static drawing of the browsing map. It is put on the map when it replaces the shape drawn
 * before it (see Shape.replaceWith).
 */
public abstract class MapShape implements Shape {

    /**
     * Adds the OpenGL shapes of this drawing to the map.
     */
    protected abstract void addToMap();

    @Override
    public void replaceWith(Shape shape) {
        clear();
        if (shape instanceof MapShape) {
            ((MapShape) shape).addToMap();
        }
    }
}
