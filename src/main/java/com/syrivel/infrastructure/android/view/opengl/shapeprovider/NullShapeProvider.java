/*
 * Always has nothing to draw, so callers of pullAllShapes must handle the null the interface
 * allows.
 */
package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;

/**
 * Provides no shape.
 */
public class NullShapeProvider implements AllShapesProvider {

	@Override
	public ShapeIterator pullAllShapes() {
		return null;
	}
}
