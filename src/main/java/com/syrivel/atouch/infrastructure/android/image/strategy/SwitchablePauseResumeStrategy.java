package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.toolbox.ImageLoader;

/**
 * Sends requests to the normal strategy, or to the paused one between pause() and resume(). Only
 * the paused strategy is told about pause and resume, so it can hold requests and release them.
 */
public class SwitchablePauseResumeStrategy implements ImageLoaderStrategy {

    private final ImageLoaderStrategy pausedStrategy;
    private final ImageLoaderStrategy normalStrategy;
    private ImageLoaderStrategy currentStrategy;

    public SwitchablePauseResumeStrategy(ImageLoaderStrategy pausedStrategy, ImageLoaderStrategy normalStrategy) {
        this.pausedStrategy = pausedStrategy;
        this.normalStrategy = normalStrategy;
        this.currentStrategy = normalStrategy;
    }

    @Override
    public void push(String url, ImageLoader.ImageListener listener) {
        currentStrategy.push(url, listener);
    }

    @Override
    public void pause() {
        pausedStrategy.pause();
        currentStrategy = pausedStrategy;
    }

    @Override
    public void resume() {
        currentStrategy = normalStrategy;
        pausedStrategy.resume();
    }
}
