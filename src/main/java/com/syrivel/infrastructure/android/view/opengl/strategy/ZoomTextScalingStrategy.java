package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

/**
 * Base font scale; once every line is shown, the font grows with the zoom beyond the last line's
 * minimum scale, up to maxGrowth times the base.
 */
abstract class ZoomTextScalingStrategy implements TextScalingStrategy {

	private final float baseScale;
	private final float maxGrowth;

	ZoomTextScalingStrategy(float baseScale, float maxGrowth) {
		this.baseScale = baseScale;
		this.maxGrowth = maxGrowth;
	}

	@Override
	public float computeTextFontScale(RenderStateWrapper renderState, int visibleLines, int totalLines, float minScaleOfLastLine) {
		if (visibleLines < totalLines || minScaleOfLastLine <= 0) {
			return baseScale;
		}
		float growth = renderState.getScale() / minScaleOfLastLine;
		return baseScale * Math.max(1f, Math.min(maxGrowth, growth));
	}
}
