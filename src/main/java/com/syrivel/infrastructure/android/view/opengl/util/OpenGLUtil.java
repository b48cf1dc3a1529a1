package com.syrivel.infrastructure.android.view.opengl.util;

import android.graphics.Color;
import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * Helpers shared by the OpenGL ES 1 shapes.
 */
public final class OpenGLUtil {

	private static final float COLOR_MAX = 255f;

	/**
	 * Where a shape sits relative to its location point.
	 */
	public enum Anchor {
		/** the location is the centre of the shape */
		CENTER,
		/** the location is the middle of the shape's bottom edge */
		BOTTOM_CENTER
	}

	private OpenGLUtil() {
	}

	public static void setColor(GL10 gl, int argb) {
		gl.glColor4f(Color.red(argb) / COLOR_MAX, Color.green(argb) / COLOR_MAX, Color.blue(argb) / COLOR_MAX,
				Color.alpha(argb) / COLOR_MAX);
	}

	/**
	 * Draws text at a constant size on screen: (x, y) are pixels from the anchor point (anchorLeft,
	 * anchorTop), which is in map units.
	 */
	public static void drawText(GL10 gl, RenderStateWrapper renderState, GLText glText, String text, float x, float y,
			float anchorTop, float anchorLeft, float textScale) {
		if (text == null || text.isEmpty()) {
			return;
		}
		float scale = renderState.getScale();
		gl.glPushMatrix();
		gl.glTranslatef(anchorLeft, anchorTop, 0);
		if (scale != 0) {
			gl.glScalef(1 / scale, 1 / scale, 1);
		}
		glText.draw(gl, text, x, y, textScale);
		gl.glPopMatrix();
	}

	/**
	 * Centre of a shape of half height halfHeight placed at location with the anchor; offset moves it
	 * further up (screen y is down).
	 */
	public static PointF getAnchoredCenter(PointF location, Anchor anchor, float halfHeight, float offset) {
		if (anchor == Anchor.BOTTOM_CENTER) {
			return new PointF(location.x, location.y - halfHeight - offset);
		}
		return new PointF(location.x, location.y - offset);
	}

	/**
	 * The bounds' size centred on anchoredCenter.
	 */
	public static RectF getAnchoredBounds(PointF anchoredCenter, RectF bounds) {
		float halfWidth = bounds.width() / 2;
		float halfHeight = bounds.height() / 2;
		return new RectF(anchoredCenter.x - halfWidth, anchoredCenter.y - halfHeight, anchoredCenter.x + halfWidth,
				anchoredCenter.y + halfHeight);
	}
}
