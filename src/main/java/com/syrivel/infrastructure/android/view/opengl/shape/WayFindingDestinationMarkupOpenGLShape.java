package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

/**
 * Pin on the way-finding destination, its tip on the location, same size on screen at every zoom.
 * A demo destination is drawn half transparent.
 */
public class WayFindingDestinationMarkupOpenGLShape extends ImageOpenGLShape {

	private static final float DEMO_ALPHA = 0.5f;

	public WayFindingDestinationMarkupOpenGLShape(BitmapFactory bitmapFactory, PointF location, boolean demo) {
		super(bitmapFactory, R.drawable.nav_here_m, location, 0f);
		setScalable(false);
		setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
		if (demo) {
			setAlpha(DEMO_ALPHA);
		}
	}
}
