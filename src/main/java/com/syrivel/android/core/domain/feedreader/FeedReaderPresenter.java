package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;
import java.util.Date;

import org.simpleframework.xml.core.MethodException;

import timber.log.Timber;

/**
 * Handle display interaction for a given feed reader view
 */
public class FeedReaderPresenter {

    /**
     * Time between two updates in milliseconds
     */
    private static final int REFRESH_INTERVAL_IN_MILLISECONDS = 60 * 1000;

    /**
     * Last refresh date
     */
    private Date lastUpdateDate = new Date();

    /**
     * Feed reader factory to build feed readers on demand
     */
    private IFeedReaderFactory feedReaderFactory;

    public FeedReaderPresenter(IFeedReaderFactory pFeedReaderFactory) {
        feedReaderFactory = pFeedReaderFactory;
        // Logs an error with a stack trace every time a presenter is built, so any use shows up in
        // logs. Nothing is thrown.
        Timber.e(new MethodException("FeedReaderPresenter has been used"));
    }

    /**
     * Initialize feed reader view
     *
     * @param pFeedReaderView the feed reader view
     */
    public void initView(IFeedReaderUI pFeedReaderView) {
        // Skipped while the view is already updating, to avoid firing a second request.
        if (!pFeedReaderView.updatingFeeds() && updateIsRequired(pFeedReaderView)) {
            refreshFeeds(pFeedReaderView);
        }
    }

    private boolean updateIsRequired(IFeedReaderUI pFeedReaderView) {
        // Refresh if the list is empty or more than 60,000 ms have passed. lastUpdateDate starts
        // at construction time, so a non-empty view within the first minute is not refreshed.
        return pFeedReaderView.isFeedListEmpty() ||
                new Date().getTime() - lastUpdateDate.getTime() > REFRESH_INTERVAL_IN_MILLISECONDS;
    }

    /**
     * Refreshes the feeds of the given view
     */
    private void refreshFeeds(IFeedReaderUI pFeedReaderView) {
        // The view shows a message, then issues the request, then shows the progress bar; only the
        // success path hides it again.
        pFeedReaderView.displayUpdateMessage();
        pFeedReaderView.requestFeedsRawContent(resolveFeedURL(pFeedReaderView));
        pFeedReaderView.displayProgressBar();
    }

    /**
     * Resolve feed URL for a given feed reader view
     *
     * @param pFeedReaderView the feed reader view
     * @return a feed URL
     */
    private String resolveFeedURL(IFeedReaderUI pFeedReaderView) {
        // A new reader is built on every call from the view's reader type.
        IFeedReader tmpIFeedReader = feedReaderFactory.buildFeedReader(
                pFeedReaderView.getFeedReaderType());

        return tmpIFeedReader.resolveFeedURL(pFeedReaderView.getQuery());
    }

    /**
     * Process a successful feed request
     *
     * @param pFeedReaderView the feed reader view
     * @param pRawFeedContent raw feed content
     */
    public void onFeedRequestSuccessful(IFeedReaderUI pFeedReaderView, String pRawFeedContent) {
        IFeedReader tmpIFeedReader = feedReaderFactory.buildFeedReader(
                pFeedReaderView.getFeedReaderType());

        Collection<Feed> tmpFeeds = tmpIFeedReader.extractFeedsFromRawContent(pRawFeedContent);

        // Only advanced on success, so a failed request does not postpone the next automatic
        // refresh.
        lastUpdateDate = new Date();

        pFeedReaderView.refreshLastUpdateDate(lastUpdateDate);
        pFeedReaderView.hideProgressBar();
        pFeedReaderView.displayFeeds(tmpFeeds);
    }

    /**
     * Refresh displayed feeds
     *
     * @param pFeedReaderView the feed reader view
     */
    public void onRefreshRequest(IFeedReaderUI pFeedReaderView) {
        // Bypasses both the updatingFeeds check and the interval check.
        refreshFeeds(pFeedReaderView);
    }
}
