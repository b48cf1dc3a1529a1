package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;
import java.util.Date;

/**
 * The screen FeedReaderPresenter drives.
 */
public interface IFeedReaderUI {

    /**
     * Fetches the feed at url and hands the body to FeedReaderPresenter.onFeedRequestSuccessful.
     */
    void requestFeedsRawContent(String url);

    void displayProgressBar();

    void displayUpdateMessage();

    void hideProgressBar();

    /**
     * Whether a feed request is running.
     */
    boolean updatingFeeds();

    void displayFeeds(Collection<Feed> feeds);

    FeedReaderType getFeedReaderType();

    void refreshLastUpdateDate(Date date);

    boolean isFeedListEmpty();

    /**
     * The user asked for fresh feeds.
     */
    void onRefreshRequest();

    /**
     * The search the feed is built from.
     */
    String getQuery();
}
