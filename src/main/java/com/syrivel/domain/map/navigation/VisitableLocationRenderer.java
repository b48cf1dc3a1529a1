package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.shape.Shape;

/**
 * Draws the shape of a route step. The step says how to build its shape; the renderer supplies
 * the factory and replaces the previously drawn step shape with it.
 */
public interface VisitableLocationRenderer {

    void render(ShapeBuilder builder);

    /**
     * Builds the shape of one route step with the renderer's factory.
     */
    interface ShapeBuilder {
        Shape build(RouteShapeFactory factory);
    }
}
