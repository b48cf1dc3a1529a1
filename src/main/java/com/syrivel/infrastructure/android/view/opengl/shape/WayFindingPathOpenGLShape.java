/*
 * Wraps one floor plan's path in a single drawable shape, chosen once in the constructor, and
 * forwards every OpenGLShape call to it, so callers treat empty, demo and normal paths alike.
 * getPath still returns the path as it was given.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * One floor plan's way-finding path: a line ending with an arrow towards the destination; a demo
 * path is drawn as a thinner plain line.
 */
public class WayFindingPathOpenGLShape implements OpenGLShape {

	private static final float PATH_WIDTH = 6f;
	private static final float DEMO_PATH_WIDTH = 3.5f;

	private final FloorplanPath path;
	private final OpenGLShape pathShape;

	public WayFindingPathOpenGLShape(ShapeFactory shapeFactory, FloorplanPath path, int color, boolean demo) {
		this.path = path;
		// A null or empty path gets the shared do-nothing shape, so the forwarding methods never
		// need a null check; getPath can still return null here.
		if (path == null || path.isEmpty()) {
			this.pathShape = ShapeFactory.NULL_OPEN_GL_SHAPE;
		} else if (demo) {
			// A demo path uses the plain line at DEMO_PATH_WIDTH, without the arrow of the normal
			// branch.
			this.pathShape = shapeFactory.createLinePath(path.getPath(), color, DEMO_PATH_WIDTH);
		} else {
			this.pathShape = shapeFactory.createLinePathWithArrow(path.getPath(), color, PATH_WIDTH);
		}
	}

	public FloorplanPath getPath() {
		return path;
	}

	@Override
	public void init(GL10 gl) {
		pathShape.init(gl);
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
		pathShape.draw(gl, renderState);
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		return pathShape.isVisible(renderState);
	}

	@Override
	public boolean hitTest(float x, float y) {
		return pathShape.hitTest(x, y);
	}

	@Override
	public void setVisible(boolean visible) {
		pathShape.setVisible(visible);
	}

	@Override
	public void rotate(float degrees) {
		pathShape.rotate(degrees);
	}

	@Override
	public void translate(float x, float y) {
		pathShape.translate(x, y);
	}

	@Override
	public void scale(float scale) {
		pathShape.scale(scale);
	}
}
