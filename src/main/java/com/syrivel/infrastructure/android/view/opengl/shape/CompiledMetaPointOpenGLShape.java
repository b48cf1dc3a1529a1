package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;

/**
 * One image shape reused for every meta point (icon) of a floor plan: before drawing a meta point,
 * its provider sets the image, bounds and layer with setMetaPoint. A meta point is visible only
 * when its layer is shown by the filter.
 */
public class CompiledMetaPointOpenGLShape extends ImageOpenGLShape {

	private final MetaPointFilter metaPointFilter;
	private short layerId;
	private String currentImageName;
	private boolean hasImage;

	public CompiledMetaPointOpenGLShape(BitmapFactory bitmapFactory, String imageName, RectF bounds, MetaPointFilter metaPointFilter) {
		super(bitmapFactory, imageName, bounds);
		this.metaPointFilter = metaPointFilter;
		this.currentImageName = imageName;
		this.hasImage = imageName != null;
	}

	/**
	 * Points the shape at one meta point; the texture is reloaded only when the image changes. A
	 * meta point without image (null) is not visible.
	 */
	public void setMetaPoint(String imageName, RectF bounds, short layerId) {
		this.layerId = layerId;
		this.hasImage = imageName != null;
		if (imageName != null && !imageName.equals(currentImageName)) {
			currentImageName = imageName;
			setImageName(imageName);
		}
		setBounds(bounds.top, bounds.left, bounds.bottom, bounds.right);
	}

	public short getLayerId() {
		return layerId;
	}

	@Override
	public boolean isVisible(RenderStateWrapper renderState) {
		return hasImage && metaPointFilter.isMetaPointVisible(layerId) && super.isVisible(renderState);
	}
}
