package com.syrivel.atouch.domain.ad;

/**
 * Result of an image query. The strategy runs, on the calling thread, only when an image was
 * found.
 */
public interface ImageResourceQueryResult {

    void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy);
}
