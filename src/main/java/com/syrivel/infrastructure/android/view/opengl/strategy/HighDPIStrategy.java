/*
 * Zoom text scaling with a base font scale of 1.5 that may grow to twice that, 3.
 */
package com.syrivel.infrastructure.android.view.opengl.strategy;

/**
 * Screens above xhdpi: larger base font.
 */
public class HighDPIStrategy extends ZoomTextScalingStrategy {

	private static final float BASE_SCALE = 1.5f;
	private static final float MAX_GROWTH = 2f;

	public HighDPIStrategy() {
		super(BASE_SCALE, MAX_GROWTH);
	}
}
