/*
 * Holds one wide line shape per non-empty floor plan path, all in the background colour, and draws
 * them as a group. Drawing and visibility check each line against the view, and the group counts
 * as visible when any line does.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The way under a route: every non-empty path drawn as a wide line of the background color.
 */
public class RouteWayOpenGLShape implements OpenGLShape {

	private final List<OpenGLShape> ways = new ArrayList<>();
	private boolean visible = true;

	public RouteWayOpenGLShape(ShapeFactory shapeFactory, Iterable<FloorplanPath> paths, int backgroundColor, int width) {
		for (FloorplanPath path : paths) {
			// Null and empty paths are skipped, so they get no line shape.
			if (path != null && !path.isEmpty()) {
				ways.add(shapeFactory.createLinePath(path.getPath(), backgroundColor, width));
			}
		}
	}

	@Override
	public void init(GL10 gl) {
		for (OpenGLShape way : ways) {
			way.init(gl);
		}
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
		if (!visible) {
			return;
		}
		for (OpenGLShape way : ways) {
			// Each line is culled on its own, so lines outside the view cost no GL calls.
			if (way.isVisible(renderState)) {
				way.draw(gl, renderState);
			}
		}
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		// With no lines at all the group is never visible.
		if (!visible) {
			return false;
		}
		for (OpenGLShape way : ways) {
			if (way.isVisible(renderState)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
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
