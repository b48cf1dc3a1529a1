/*
 * Plain serializable holder for one surface's view state; nothing here checks or relates its
 * values.
 */
package com.syrivel.infrastructure.android.view.opengl;

import java.io.Serializable;

/**
 * Saved view state of a shape surface: sizes, scale and offsets (map units), padding.
 */
public class RenderState implements Serializable {

	/**
	 * Fixed so saved state stays readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int surfaceWidth;
	private int surfaceHeight;
	private int rendererWidth;
	private int rendererHeight;
	/**
	 * Starts at 1 so a fresh state draws the map at its natural size.
	 */
	private float scale = 1f;
	private float offsetX;
	private float offsetY;
	private float paddingHorizontal;
	private float paddingVertical;
	/**
	 * Set only by markAsInit and never cleared here, not even by reset, so once marked the state
	 * stays initialised.
	 */
	private boolean init;

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	public int getRendererWidth() {
		return rendererWidth;
	}

	public void setRendererWidth(int rendererWidth) {
		this.rendererWidth = rendererWidth;
	}

	public int getRendererHeight() {
		return rendererHeight;
	}

	public void setRendererHeight(int rendererHeight) {
		this.rendererHeight = rendererHeight;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getPaddingHorizontal() {
		return paddingHorizontal;
	}

	public void setPaddingHorizontal(float paddingHorizontal) {
		this.paddingHorizontal = paddingHorizontal;
	}

	public float getPaddingVertical() {
		return paddingVertical;
	}

	public void setPaddingVertical(float paddingVertical) {
		this.paddingVertical = paddingVertical;
	}

	public void markAsInit() {
		this.init = true;
	}

	public boolean isInit() {
		return init;
	}

	/**
	 * Back to scale 1 and no offset; sizes and the init flag are kept.
	 */
	public void reset() {
		// Surface, renderer and padding values are left as they are; only the view transform goes
		// back to its start.
		this.scale = 1f;
		this.offsetX = 0;
		this.offsetY = 0;
	}
}
