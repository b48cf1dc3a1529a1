package com.syrivel.suggestion.updater;

/**
 * The suggestion page could not be read, so its count requests are unknown.
 */
public class RequestParsingException extends Exception {

    public RequestParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
