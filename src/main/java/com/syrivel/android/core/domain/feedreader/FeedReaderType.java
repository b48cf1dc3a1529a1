package com.syrivel.android.core.domain.feedreader;

/**
 * The feed services a feed reader can read.
 */
public enum FeedReaderType {
    TWITTER;

    /**
     * Case-insensitive; a missing or unknown name gives TWITTER, the only service there is.
     */
    public static FeedReaderType from(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (Exception e) {
            return TWITTER;
        }
    }
}
