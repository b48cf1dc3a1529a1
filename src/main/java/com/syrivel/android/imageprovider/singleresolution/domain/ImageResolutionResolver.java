/*
 * Strategy for choosing one image resource from a list of candidates. The NULL implementation
 * applies no selection logic: it returns the first entry, or null for an empty list.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import java.util.List;

public interface ImageResolutionResolver {

	public final static ImageResolutionResolver NULL = new ImageResolutionResolver(){

		@Override
		public com.syrivel.atouch.domain.resource.ImageResource resolveBestFileResource(List<com.syrivel.atouch.domain.resource.ImageResource> files) {
			return files.isEmpty() ? null : files.get(0);
		}};
	
	public com.syrivel.atouch.domain.resource.ImageResource resolveBestFileResource(List<com.syrivel.atouch.domain.resource.ImageResource> files) ;
}
