package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * A shape drawn by the ShapeRenderer in map units (the model-view matrix holds offset and scale).
 */
public interface OpenGLShape {

	/**
	 * Called on the GL thread before the first draw in a new GL context.
	 */
	void init(GL10 gl);

	void draw(GL10 gl, RenderStateWrapper renderState);

	boolean isVisible(RenderStateWrapper renderState);

	/**
	 * @param x map x
	 * @param y map y
	 */
	boolean hitTest(float x, float y);

	void setVisible(boolean visible);

	void rotate(float degrees);

	void translate(float x, float y);

	void scale(float scale);
}
