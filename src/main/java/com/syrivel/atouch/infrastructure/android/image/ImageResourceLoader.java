package com.syrivel.atouch.infrastructure.android.image;

import android.widget.ImageView;

/**
 * Loads image resources into views.
 */
public interface ImageResourceLoader {

    void loadImageInto(String resource, ImageView view, ImageLoadListener callback);

    void loadImageInto(String resource, ImageView view);

    /**
     * Prepares a view before an image is loaded into it.
     */
    void initView(ImageView imageView);
}
