package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;

/**
 * Marker of the way-finding start point, same size on screen at every zoom.
 */
public class WayFindingStartMarkupOpenGLShape extends ImageOpenGLShape {

	public WayFindingStartMarkupOpenGLShape(BitmapFactory bitmapFactory, PointF location) {
		super(bitmapFactory, R.drawable.geo_i_am_here_no_arrow, location, 0f);
		setScalable(false);
	}
}
