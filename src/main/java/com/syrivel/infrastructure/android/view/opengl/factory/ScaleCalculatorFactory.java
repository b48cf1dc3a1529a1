package com.syrivel.infrastructure.android.view.opengl.factory;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

public class ScaleCalculatorFactory {

	/**
	 * Scale at which the bounds fill the renderer (computed when the command runs, once the
	 * renderer size is known), capped by targetScale when targetScale is above 0.
	 */
	public ScaleCalculator createScreenAndBoundProportionalCalculator(final RenderStateWrapper wrapper, final RectF bounds,
			final float targetScale) {
		return () -> {
			float scale = wrapper.getScale();
			if (bounds.width() > 0 && bounds.height() > 0 && wrapper.getRendererWidth() > 0 && wrapper.getRendererHeight() > 0) {
				scale = Math.min(wrapper.getRendererWidth() / bounds.width(), wrapper.getRendererHeight() / bounds.height());
			}
			if (targetScale > 0) {
				scale = Math.min(scale, targetScale);
			}
			return scale;
		};
	}

	public ScaleCalculator createSimpleScale(final float scale) {
		return () -> scale;
	}
}
