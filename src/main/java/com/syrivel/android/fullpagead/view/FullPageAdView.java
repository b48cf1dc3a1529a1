package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The screen that shows a full-page ad.
 */
interface FullPageAdView {

    void close();

    /**
     * Shows the ad's image; throws when it cannot be loaded, so the ad is skipped.
     */
    void setAdImage(ImageResource image) throws UnableToLoadImageException;
}
