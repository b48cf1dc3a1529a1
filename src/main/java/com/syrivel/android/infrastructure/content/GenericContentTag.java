package com.syrivel.android.infrastructure.content;

/**
 * A data tag of a content section of the shared contents file (for now only sql).
 */
public abstract class GenericContentTag {

    /**
     * Checks the tag's attributes.
     *
     * @throws com.syrivel.android.infrastructure.content.exception.DeserializationException when one is invalid
     */
    public abstract void validate();

    /**
     * Completes the tag once it has been read.
     */
    public abstract void commit();
}
