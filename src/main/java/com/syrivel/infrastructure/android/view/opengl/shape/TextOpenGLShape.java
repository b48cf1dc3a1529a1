/*
 * Draws a text label tied to a DynamicShape. Its position is worked out on every draw from the
 * shape's current bounds and the render scale, so the label follows the shape. Rotation, scaling,
 * translation and hit tests are ignored, and the visible flag is the only state that changes after
 * construction.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import javax.microedition.khronos.opengles.GL10;

public class TextOpenGLShape implements OpenGLShape {

	private GLText textFont;

	private String text;
	private final DynamicShape shape;
	private final float textScale;
	/**
	 * Passed unchanged as the text's Y position on each draw.
	 */
	private float yOffset;

	private boolean visible = true;

	public TextOpenGLShape(GLText font, String text, DynamicShape anchorObject, float anchorOffset, Context context, float textScale,
			float tabletScaleFactor) {

		textFont = font;
		this.text = text;
		shape = anchorObject;

		this.yOffset = anchorOffset;

		// For example, a densityDpi of 480 selects tabletScaleFactor, while exactly 320 keeps
		// textScale.
		float scaleFactor = textScale;

		// high density screens use the alternative scale
		if (context.getResources().getDisplayMetrics().densityDpi > 320) {
			scaleFactor = tabletScaleFactor;
		}

		this.textScale = scaleFactor;

	}

	@Override
	public void init(GL10 gl) {

		// no initialization needed

	}

	@Override
	public void rotate(float degree) {

		// cant be rotated

	}

	@Override
	public void scale(float delta) {

		// scaling actions are not performed

	}

	@Override
	public void translate(float dx, float dy) {

		// text cannot be moved

	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper state) {

		if (visible) {

			// The bounds are read on every draw, so the label tracks the shape as it moves.
			float anchorY = shape.getBounds().centerY();

			float anchorX = shape.getBounds().left;

			int textSize = textFont.getTextLength(text);

			float delta = shape.getBounds().centerX() - anchorX;

			// For example, with left 10 and centerX 30, delta is 20. At scale 2 with a text length
			// of 51, the result is 40 - 25 = 15, because textSize / 2 is integer division.
			float textPositionX = (delta * state.getScale()) - (textSize / 2);

			float textPositionY = yOffset;
			OpenGLUtil.drawText(gl, state, textFont, text, textPositionX, textPositionY, anchorY, anchorX, textScale);

		}

	}

	@Override
	public boolean hitTest(float x, float y) {

		// Always false, so the label never takes touches away from the shapes beneath it.
		return false;

	}

	@Override
	public boolean isVisible(RenderStateWrapper state) {

		return visible;

	}

	@Override
	public void setVisible(boolean visible) {

		this.visible = visible;

	}

}
