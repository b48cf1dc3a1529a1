package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.infrastructure.PromoImageIterator;

/**
 * Finds promo images in the show database matching the given criteria.
 */
public interface PromoImageFinder {

    PromoImageIterator findImage(ImageCriteria imgCriteria);
}
