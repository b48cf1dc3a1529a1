/*
 * Draws a triangle whose apex lies at the larger y and whose base runs along the smaller y, placed
 * at a location through an anchor and offset. Its vertices and bounds are rebuilt lazily whenever
 * the scale differs from the one they were built for, or after a setter or translate marks them
 * stale. A non-scalable triangle divides its sizes by the scale so it keeps its pixel size on
 * screen.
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
 * Triangle pointing down (apex at the bottom) at a location. A non-scalable triangle keeps its
 * width, height and anchor offset in screen pixels whatever the zoom.
 */
public class TriangleOpenGLShape implements OpenGLShape {

	private final PointF location;
	private final int width;
	private final int height;
	private final int color;
	private final boolean fill;
	private boolean scalable = true;
	private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
	private float anchorOffset;
	private boolean visible = true;
	/**
	 * Scale the vertices were built for; -1 marks them stale so the next draw or isVisible call
	 * rebuilds them.
	 */
	private float vertexScale = -1;
	private FloatBuffer vertexBuffer;
	private RectF bounds = new RectF();

	public TriangleOpenGLShape(PointF location, int width, int height, int color, boolean fill) {
		this.location = location;
		this.width = width;
		this.height = height;
		this.color = color;
		this.fill = fill;
		// Built at scale 1 with the default anchor; later setters mark this stale.
		updateVertices(1);
	}

	private void updateVertices(float scale) {
		// With width 20 and scale 4, a non-scalable triangle gets 5 map units, drawn as 20 pixels.
		float ratio = scalable ? 1 : 1 / scale;
		float currentWidth = width * ratio;
		float currentHeight = height * ratio;
		// The anchor offset is scaled by the same ratio, so it also stays in pixels when not
		// scalable.
		PointF center = OpenGLUtil.getAnchoredCenter(location, anchor, currentHeight / 2, anchorOffset * ratio);
		float left = center.x - currentWidth / 2;
		float right = center.x + currentWidth / 2;
		float top = center.y - currentHeight / 2;
		float bottom = center.y + currentHeight / 2;
		// Vertices are the two base corners, then the apex at the middle of the bottom edge.
		vertexBuffer = BufferFactory.buildFloatBuffer(new float[] {left, top, right, top, center.x, bottom});
		// A new rectangle each time, so bounds always match the current vertices for culling and
		// hitTest.
		bounds = new RectF(left, top, right, bottom);
		vertexScale = scale;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
		vertexScale = -1;
	}

	public void setAnchor(OpenGLUtil.Anchor anchor) {
		this.anchor = anchor;
		vertexScale = -1;
	}

	public void setAnchorOffset(float anchorOffset) {
		this.anchorOffset = anchorOffset;
		vertexScale = -1;
	}

	@Override
	public void init(GL10 gl) {
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
		if (!visible) {
			return;
		}
		// Rebuilds only when the scale changed, sparing a new buffer on every frame.
		if (vertexScale != renderState.getScale()) {
			updateVertices(renderState.getScale());
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		OpenGLUtil.setColor(gl, color);
		// Filled when fill is set, otherwise an outline through the same three vertices.
		gl.glDrawArrays(fill ? GL10.GL_TRIANGLES : GL10.GL_LINE_LOOP, 0, 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		// Rebuilds first so culling uses bounds for the current scale.
		if (vertexScale != renderState.getScale()) {
			updateVertices(renderState.getScale());
		}
		RectF rendered = renderState.getRenderedBounds();
		return visible && (RectF.intersects(rendered, bounds) || rendered.contains(bounds));
	}

	@Override
	public boolean hitTest(float x, float y) {
		// Uses the bounds from the last rebuild, in map units, so a hit can cover the whole box
		// around the triangle.
		return visible && bounds.contains(x, y);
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
		// Sets the location to (x, y) outright rather than offsetting it, and changes the caller's
		// PointF as well.
		location.set(x, y);
		vertexScale = -1;
	}

	@Override
	public void scale(float scale) {
	}
}
