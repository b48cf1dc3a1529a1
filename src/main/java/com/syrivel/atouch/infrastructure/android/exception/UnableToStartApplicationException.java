package com.syrivel.atouch.infrastructure.android.exception;

/**
 * Thrown by a startup task that cannot complete.
 */
public class UnableToStartApplicationException extends Exception {

    public UnableToStartApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
