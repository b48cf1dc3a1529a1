package com.syrivel.atouch.infrastructure.android.image;

import android.graphics.Bitmap;

/**
 * Outcome of one image load.
 */
public interface ImageLoadListener {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(ImageLoaderException error);
}
