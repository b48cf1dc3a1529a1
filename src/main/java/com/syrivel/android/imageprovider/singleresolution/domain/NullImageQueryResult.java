package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;

/**
 * Result of a query that found no image: the strategy never runs.
 */
public class NullImageQueryResult implements ImageResourceQueryResult {

    @Override
    public void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy) {
    }
}
