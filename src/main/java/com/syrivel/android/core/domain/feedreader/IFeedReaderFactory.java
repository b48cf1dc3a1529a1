/*
 * Builds the reader for one kind of feed service.
 */
package com.syrivel.android.core.domain.feedreader;

public interface IFeedReaderFactory {

    IFeedReader buildFeedReader(FeedReaderType feedReaderType);
}
