/*
 * Picks a feed reader for each feed type. The Twitter reader gets its addresses from a preferences
 * object that fills string resource templates through the Context kept at construction.
 */
package com.syrivel.android.core.infrastructure.feedreader;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.android.core.domain.feedreader.IFeedReaderFactory;
import com.syrivel.android.core.domain.feedreader.IFeedReaderPreferences;

/**
 * Builds the reader of a feed service. The service addresses are string resources.
 */
public class FeedReaderFactory implements IFeedReaderFactory {

    private final Context context;

    public FeedReaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public IFeedReader buildFeedReader(FeedReaderType feedReaderType) {
        switch (feedReaderType) {
            case TWITTER:
            // The default shares the TWITTER branch, so every type gets a reader and the method
            // never returns null.
            default:
                return new TwitterFeedReader(new TwitterPreferences(context));
        }
    }

    /**
     * The address templates live in string resources, so they can change without code changes.
     */
    private static class TwitterPreferences implements IFeedReaderPreferences {

        private final Context context;

        TwitterPreferences(Context context) {
            this.context = context;
        }

        @Override
        public String getItemURL(String user, String id) {
            // The user and the id fill the template's format arguments in that order.
            return context.getString(R.string.feed_reader_twitter_item_url, user, id);
        }

        @Override
        public String getFeedURL(String query) {
            // The query is put in exactly as given, since callers must pass it already
            // URL-encoded.
            return context.getString(R.string.feed_reader_twitter_search_url, query);
        }
    }
}
