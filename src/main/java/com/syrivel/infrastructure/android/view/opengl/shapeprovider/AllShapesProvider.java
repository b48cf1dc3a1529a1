package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;

/**
 * Gives the shapes to draw, in drawing order.
 */
public interface AllShapesProvider {

	/**
	 * May return null when there is nothing to draw.
	 */
	ShapeIterator pullAllShapes();
}
