package com.syrivel.atouch.infrastructure.android.image;

/**
 * An image could not be loaded; the cause is the network error or the exception raised while
 * queueing the request.
 */
public class ImageLoaderException extends Exception {

    public ImageLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
