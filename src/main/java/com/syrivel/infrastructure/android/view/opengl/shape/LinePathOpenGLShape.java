/*
 * Draws a polyline from a list of points as one GL line strip, keeping a copy of the coordinates
 * in a direct vertex buffer plus a bounding box used for culling. Translation moves the points and
 * bounds at once but defers rebuilding the buffer to the next draw. The line width is a GL line
 * width, so it stays constant on screen at any zoom.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Polyline through points (map units) with a line width in screen pixels.
 */
public class LinePathOpenGLShape implements OpenGLShape {

	private final PointF[] points;
	private final int color;
	private final float strokeWidth;
	private FloatBuffer vertexBuffer;
	private final RectF bounds = new RectF();
	private boolean visible = true;
	/**
	 * Set by translate so the buffer is rebuilt on the GL thread during the next draw instead of
	 * at once.
	 */
	private boolean resetShapeOnDraw;

	public LinePathOpenGLShape(PointF[] points, int color, float strokeWidth) {
		this.points = points;
		this.color = color;
		this.strokeWidth = strokeWidth;
		initShape();
	}

	private void initShape() {
		float[] vertices = new float[points.length * 2];
		// The first point sets the box directly; union on the empty (0,0,0,0) box would otherwise
		// stretch it to take in the origin.
		bounds.setEmpty();
		for (int i = 0; i < points.length; i++) {
			vertices[i * 2] = points[i].x;
			vertices[i * 2 + 1] = points[i].y;
			if (i == 0) {
				bounds.set(points[i].x, points[i].y, points[i].x, points[i].y);
			} else {
				bounds.union(points[i].x, points[i].y);
			}
		}
		// Two floats per point, e.g. 3 points give 6 floats.
		vertexBuffer = BufferFactory.buildFloatBuffer(vertices);
	}

	public PointF[] getPoints() {
		return points;
	}

	public RectF getBounds() {
		return bounds;
	}

	@Override
	public void init(GL10 gl) {
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
		// One point or none cannot form a segment; the check runs before any pending rebuild.
		if (!visible || points.length < 2) {
			return;
		}
		if (resetShapeOnDraw) {
			initShape();
			resetShapeOnDraw = false;
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		// GL line width is in pixels and ignores the model-view scale, so zooming does not thicken
		// the line.
		gl.glLineWidth(strokeWidth);
		OpenGLUtil.setColor(gl, color);
		// A strip of n points draws n - 1 connected segments.
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, points.length);
		// Turns off what was enabled above so shapes drawn later start from the same GL state.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		RectF rendered = renderState.getRenderedBounds();
		// A path whose bounds have zero width or height counts as visible wherever the view is.
		return visible && (RectF.intersects(rendered, bounds) || rendered.contains(bounds)
				|| bounds.width() == 0 || bounds.height() == 0);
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

	/**
	 * Moves the whole path by (dx, dy).
	 */
	@Override
	public void translate(float dx, float dy) {
		for (PointF point : points) {
			// Moves the PointF objects themselves, so getPoints and anyone holding the same array
			// see the new positions.
			point.set(point.x + dx, point.y + dy);
		}
		bounds.offset(dx, dy);
		resetShapeOnDraw = true;
	}

	@Override
	public void scale(float scale) {
	}
}
