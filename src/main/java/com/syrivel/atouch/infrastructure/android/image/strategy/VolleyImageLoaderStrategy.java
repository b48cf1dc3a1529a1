package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Runs each request at once through Volley's ImageLoader. Pausing stops the request queue, so
 * queued requests wait until it is resumed.
 */
public class VolleyImageLoaderStrategy implements ImageLoaderStrategy {

    private final ImageLoader imageLoader;
    private final RequestQueue requestQueue;

    public VolleyImageLoaderStrategy(ImageLoader imageLoader, RequestQueue requestQueue) {
        this.imageLoader = imageLoader;
        this.requestQueue = requestQueue;
    }

    @Override
    public void push(String url, ImageLoader.ImageListener listener) {
        imageLoader.get(url, listener);
    }

    @Override
    public void pause() {
        requestQueue.stop();
    }

    @Override
    public void resume() {
        requestQueue.start();
    }
}
