package com.syrivel.domain.map.shape;

/**
 * A drawing on the map.
 */
public interface Shape {

    /**
     * Removes this shape from the map and draws the other one in its place.
     */
    void replaceWith(Shape shape);

    /**
     * Removes this shape from the map.
     */
    void clear();
}
