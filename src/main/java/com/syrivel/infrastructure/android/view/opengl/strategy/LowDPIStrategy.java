package com.syrivel.infrastructure.android.view.opengl.strategy;

/**
 * Screens up to xhdpi: font at its own size.
 */
public class LowDPIStrategy extends ZoomTextScalingStrategy {

	private static final float BASE_SCALE = 1f;
	private static final float MAX_GROWTH = 2f;

	public LowDPIStrategy() {
		super(BASE_SCALE, MAX_GROWTH);
	}
}
