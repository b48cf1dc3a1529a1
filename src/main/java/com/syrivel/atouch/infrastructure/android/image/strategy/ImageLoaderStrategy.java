package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.toolbox.ImageLoader;

/**
 * How image requests are run. Requests are pushed from the main thread, as Volley's ImageLoader
 * requires.
 */
public interface ImageLoaderStrategy {

    void push(String url, ImageLoader.ImageListener listener);

    void pause();

    void resume();
}
