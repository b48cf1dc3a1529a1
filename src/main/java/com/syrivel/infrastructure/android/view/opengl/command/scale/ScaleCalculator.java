package com.syrivel.infrastructure.android.view.opengl.command.scale;

/**
 * Gives the scale to apply when a command runs.
 */
public interface ScaleCalculator {

	float computeScale();
}
