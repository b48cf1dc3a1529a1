package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * While paused, requests are kept in push order instead of being run; resume hands them all to the
 * wrapped strategy. Requests already running in the wrapped strategy are not affected.
 */
public class PutOnPendingRequestOnPauseStrategy implements ImageLoaderStrategy {

    private final ImageLoaderStrategy strategy;
    private final List<PendingRequest> pendingRequests = new ArrayList<>();
    private boolean paused;

    public PutOnPendingRequestOnPauseStrategy(ImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void push(String url, ImageLoader.ImageListener listener) {
        if (paused) {
            pendingRequests.add(new PendingRequest(url, listener));
        } else {
            strategy.push(url, listener);
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        List<PendingRequest> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (PendingRequest request : requests) {
            strategy.push(request.url, request.listener);
        }
    }

    private static class PendingRequest {
        private final String url;
        private final ImageLoader.ImageListener listener;

        PendingRequest(String url, ImageLoader.ImageListener listener) {
            this.url = url;
            this.listener = listener;
        }
    }
}
