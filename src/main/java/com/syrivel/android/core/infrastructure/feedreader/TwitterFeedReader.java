package com.syrivel.android.core.infrastructure.feedreader;

import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.android.core.domain.feedreader.IFeedReaderPreferences;
import com.syrivel.data.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handle administrative stuffs related to twitter feed retrieval
 */
public class TwitterFeedReader implements IFeedReader {

    /**
     * Date format for feeds
     */
    private static final String TWITTER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    /**
     * Reader preferences
     */
    private IFeedReaderPreferences preferences;

    /**
     * @param pPreferences feed reader preferences
     */
    public TwitterFeedReader(IFeedReaderPreferences pPreferences) {
        this.preferences = pPreferences;
    }

    /**
     * Extract feeds from the raw feed content
     *
     * @param pRawFeedContent raw feed json content
     * @return a collection of feeds
     */
    @Override
    public Collection<Feed> extractFeedsFromRawContent(String pRawFeedContent) {
        // Never returns null. On any JSON error, the items parsed before the error are kept and
        // the rest are dropped.
        Collection<Feed> tmpFeeds = new ArrayList<>();

        try {
            JSONObject tmpRespJSON = new JSONObject(pRawFeedContent);
            // The response must be an object with a top-level "results" array. Otherwise nothing
            // is returned.
            JSONArray tmpArray = tmpRespJSON.getJSONArray("results");

            for (int i = 0; i < tmpArray.length(); i++) {
                JSONObject tmpJSON = tmpArray.getJSONObject(i);
                // If one item is missing a required field, getString throws and ends the loop,
                // discarding all later items.
                tmpFeeds.add(buildFeedFromJSON(tmpJSON));
            }
        } catch (JSONException e) {
            Timber.e(e, "ERROR while extracting feeds from twitter [%s]", pRawFeedContent);
        }
        return tmpFeeds;
    }

    /**
     * @param pJSONObject a json object
     * @return a Feed
     */
    private Feed buildFeedFromJSON(JSONObject pJSONObject) throws JSONException {
        String tmpStrDate = pJSONObject.getString("created_at");
        // The pattern is English day and month abbreviations followed by a numeric zone offset.
        Date tmpDate = DateUtils.INSTANCE.parseDate(tmpStrDate, TWITTER_DATE_FORMAT);

        Feed tmpFeed = new Feed();
        // An unparsable date falls back to the current time, so the item is still shown but sorts
        // as newest.
        tmpFeed.dateTime = tmpDate == null ? Calendar.getInstance().getTimeInMillis() : tmpDate.getTime();
        tmpFeed.setAuthor(pJSONObject.getString("from_user_name"));
        tmpFeed.setImageUrl(pJSONObject.getString("profile_image_url"));
        tmpFeed.setMessage(pJSONObject.getString("text"));
        // The link is not taken from the JSON. Preferences build it from the user name and the
        // tweet id.
        tmpFeed.setLink(preferences.getItemURL(
                pJSONObject.getString("from_user"),
                pJSONObject.getString("id")));

        return tmpFeed;
    }

    /**
     * Resolve the twitter feed URL
     *
     * @param pQuery additional parameters to perform the query
     * @return the feed URL
     */
    @Override
    public String resolveFeedURL(String pQuery) {
        return preferences.getFeedURL(pQuery);
    }
}
