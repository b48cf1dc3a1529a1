/*
 * Shape that draws nothing, never counts as visible or hit, and ignores every change.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shape that draws nothing and is never hit.
 */
public class NullOpenGLShape implements OpenGLShape {

	@Override
	public void init(GL10 gl) {
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		// Returning false lets callers that test visibility before drawing skip it.
		return false;
	}

	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void rotate(float degrees) {
	}

	@Override
	public void translate(float x, float y) {
	}

	@Override
	public void scale(float scale) {
	}
}
