package com.syrivel.infrastructure.android.view.opengl.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * Commands a shape surface runs on the render thread, before drawing.
 */
public class SurfaceCommandFactory {

	private static final float ZOOM_IN_FACTOR = 2f;

	public Command createSetTranslatePivot(final RenderStateWrapper wrapper, final float x, final float y) {
		return () -> wrapper.setTranslationPivot(x, y);
	}

	/**
	 * x, y: current finger position; the offset follows the travel since the translation pivot.
	 */
	public Command createTranslateCommand(final RenderStateWrapper wrapper, final float x, final float y) {
		return () -> wrapper.translateTo(x, y);
	}

	/**
	 * Scales around a screen point, keeping the map point under it in place.
	 */
	public Command createFocusOnScreenPointCommand(final RenderStateWrapper wrapper, final float scale, final float x, final float y) {
		return () -> scaleAround(wrapper, Math.max(scale, wrapper.getMinScale()), x, y);
	}

	/**
	 * Scales, then puts the map point (x, y) at the renderer centre.
	 */
	public Command createFocusOnSurfacePointCommand(final RenderStateWrapper wrapper, final ScaleCalculator scaleCalculator,
			final float x, final float y) {
		return () -> wrapper.focusOn(x, y, scaleCalculator.computeScale());
	}

	public Command createCenterSurfacePoint(final RenderStateWrapper wrapper, final float x, final float y) {
		return () -> wrapper.centerOnSurfacePoint(x, y);
	}

	public Command createRestoreStateCommand(final RenderStateWrapper wrapper, final IBundle bundle) {
		return () -> wrapper.restoreState(bundle);
	}

	public Command createZoomInCommand(final RenderStateWrapper wrapper) {
		return () -> scaleAround(wrapper, wrapper.getScale() * ZOOM_IN_FACTOR, wrapper.getRendererWidth() / 2f,
				wrapper.getRendererHeight() / 2f);
	}

	public Command createZoomOutCommand(final RenderStateWrapper wrapper) {
		return () -> scaleAround(wrapper, wrapper.getSmallerScale(), wrapper.getRendererWidth() / 2f,
				wrapper.getRendererHeight() / 2f);
	}

	private static void scaleAround(RenderStateWrapper wrapper, float scale, float viewX, float viewY) {
		wrapper.setScaleOrigin(viewX, viewY);
		wrapper.setScale(scale, viewX, viewY);
	}
}
