package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

/**
 * Builds the shape provider of a floor plan identifier.
 */
public interface ShapeProviderBuilder<T> {

	T buildShapeProviderForIdentifier(String identifier);
}
