package com.syrivel.infrastructure.android.view.opengl.iterator;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Cursor over shapes: moveToFirst, then moveNext before each getCurrentOpenGLShape.
 */
public interface ShapeIterator {

	void moveToFirst();

	boolean moveNext();

	OpenGLShape getCurrentOpenGLShape();
}
