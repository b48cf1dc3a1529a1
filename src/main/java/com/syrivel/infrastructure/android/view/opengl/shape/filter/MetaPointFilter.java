package com.syrivel.infrastructure.android.view.opengl.shape.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * Which meta point layers are shown; every layer is hidden until shown.
 */
public class MetaPointFilter {

	private final Set<Short> visibleLayers = new HashSet<>();

	public synchronized void showMetaPoint(short layerId) {
		visibleLayers.add(layerId);
	}

	public synchronized void hideMetaPoint(short layerId) {
		visibleLayers.remove(layerId);
	}

	public synchronized boolean isMetaPointVisible(short layerId) {
		return visibleLayers.contains(layerId);
	}
}
