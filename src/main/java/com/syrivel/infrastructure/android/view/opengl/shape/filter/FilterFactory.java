/*
 * Each call returns a new MetaPointFilter with every layer hidden.
 */
package com.syrivel.infrastructure.android.view.opengl.shape.filter;

public final class FilterFactory {

	private FilterFactory() {
	}

	public static MetaPointFilter createMetaPointFilter() {
		return new MetaPointFilter();
	}
}
