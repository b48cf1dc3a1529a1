/*
 * Draws a polyline, built through the shape factory, and then a filled triangle at its end
 * pointing along the last segment. The triangle is rebuilt on every draw from the current scale,
 * so its size in pixels stays fixed as the view zooms. Visibility and translation go to the inner
 * line; the arrow is computed only from this class's points array.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Polyline ending with an arrow head on its last point, pointing along the last segment. The
 * arrow keeps its size on screen.
 */
public class LinePathWithArrowOpenGLShape implements OpenGLShape {

	/**
	 * Arrow length and half-width in multiples of the stroke width, in pixels.
	 */
	private static final float ARROW_LENGTH_PER_STROKE = 4f;
	private static final float ARROW_HALF_WIDTH_PER_STROKE = 2.5f;

	private final OpenGLShape line;
	private final PointF[] points;
	private final int color;
	private final float strokeWidth;
	private boolean visible = true;

	public LinePathWithArrowOpenGLShape(PointF[] points, int color, float strokeWidth, ShapeFactory shapeFactory) {
		this.points = points;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.line = shapeFactory.createLinePath(points, color, strokeWidth);
	}

	@Override
	public void init(GL10 gl) {
		line.init(gl);
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderState) {
		if (!visible) {
			return;
		}
		// Drawn first so the arrow head lies on top of the line.
		line.draw(gl, renderState);
		if (points.length < 2) {
			return;
		}
		PointF tip = points[points.length - 1];
		PointF previous = points[points.length - 2];
		float dx = tip.x - previous.x;
		float dy = tip.y - previous.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// The last two points coincide, so there is no direction; returning avoids dividing by
		// zero below.
		if (length == 0) {
			return;
		}
		// A zero scale is treated as 1 so the divisions below stay finite.
		float scale = renderState.getScale() == 0 ? 1 : renderState.getScale();
		// Dividing by the scale cancels the model-view scaling: with stroke 5 and scale 2,
		// arrowLength is 5 * 4 / 2 = 10 map units, drawn as 20 pixels.
		float arrowLength = strokeWidth * ARROW_LENGTH_PER_STROKE / scale;
		float arrowHalfWidth = strokeWidth * ARROW_HALF_WIDTH_PER_STROKE / scale;
		// Unit direction of the last segment, e.g. dx 3 and dy 4 give length 5 and (0.6, 0.8).
		float ux = dx / length;
		float uy = dy / length;
		float baseX = tip.x - ux * arrowLength;
		float baseY = tip.y - uy * arrowLength;
		// Apex half an arrow length beyond the tip; base corners sit on either side of the base
		// point along the perpendicular (-uy, ux).
		float[] vertices = {
				tip.x + ux * arrowLength / 2, tip.y + uy * arrowLength / 2,
				baseX - uy * arrowHalfWidth, baseY + ux * arrowHalfWidth,
				baseX + uy * arrowHalfWidth, baseY - ux * arrowHalfWidth
		};
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// A new direct buffer is built on each draw, since the vertices change with the scale.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, BufferFactory.buildFloatBuffer(vertices));
		OpenGLUtil.setColor(gl, color);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		return visible && line.isVisible(renderState);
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
		// The arrow reads this class's points array, so it follows the move only if those same
		// point objects change.
		line.translate(x, y);
	}

	@Override
	public void scale(float scale) {
	}
}
