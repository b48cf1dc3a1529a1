package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

/**
 * Font scale of a booth's label lines at the current zoom.
 */
public interface TextScalingStrategy {

	/**
	 * @param visibleLines        lines whose minimum scale is reached
	 * @param totalLines          lines of the booth
	 * @param minScaleOfLastLine  minimum scale at which the last line shows
	 */
	float computeTextFontScale(RenderStateWrapper renderState, int visibleLines, int totalLines, float minScaleOfLastLine);
}
