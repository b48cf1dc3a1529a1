package com.syrivel.android.core.domain.feedreader;

/**
 * Addresses of a feed service.
 */
public interface IFeedReaderPreferences {

    /**
     * Web address of one entry posted by user.
     */
    String getItemURL(String user, String id);

    /**
     * Address of the feed of entries matching query (already URL-encoded).
     */
    String getFeedURL(String query);
}
