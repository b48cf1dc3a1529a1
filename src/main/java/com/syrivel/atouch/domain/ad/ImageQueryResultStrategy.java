package com.syrivel.atouch.domain.ad;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * What to do with the image an ImageResourceQueryResult found.
 */
public interface ImageQueryResultStrategy {

    void process(ImageResource image);
}
