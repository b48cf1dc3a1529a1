package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;

/**
 * Knows the address and the format of one feed service.
 */
public interface IFeedReader {

    Collection<Feed> extractFeedsFromRawContent(String rawFeedContent);

    String resolveFeedURL(String query);
}
