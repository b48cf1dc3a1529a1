/*
 * Shows a list of feeds for a presenter that decides what to fetch and when. The constructor
 * stores the feed type and query, builds a FeedReaderPresenter and passes this view to initView.
 * The presenter then calls requestFeedsRawContent, which fetches the URL on a background task. A
 * non-empty body goes back to presenter.onFeedRequestSuccessful, and an empty result shows a
 * localized toast. displayFeeds binds the parsed feeds to the ListView through FeedListAdapter,
 * while updatingFeeds and isFeedListEmpty report fetch and list state back to the presenter.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.FeedReaderPresenter;
import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReaderUI;
import com.syrivel.android.core.infrastructure.feedreader.FeedReaderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.TimeFormater;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import okhttp3.Response;

import timber.log.Timber;

@Deprecated
public class FeedReaderView extends LinearLayout implements IFeedReaderUI, IView<View> {

    /**
     * Builds the view from an explicit type and query, which are stored exactly as given; unlike
     * the XML constructor, it does not set the last-sync label.
     */
    @Deprecated
    public FeedReaderView(Context context, FeedReaderType feedReaderType, String query){
        super(context);

        // The layout has to be inflated into this view before any findViewById call in this class
        // can find the progress bar, labels or list.
        inflate(context, R.layout.feed_list_view, this);

        this.feedReaderType = feedReaderType;
        this.query = query;

        FeedReaderFactory feedReaderFactory = new FeedReaderFactory(context);
        presenter = new FeedReaderPresenter(feedReaderFactory);
        // The presenter gets the view last, so the type, query and inflated children already exist
        // if initView reads them through the getters.
        presenter.initView(this);
    }

    public FeedReaderView(Context context, XMLNode node) {
        super(context);

        inflate(context, R.layout.feed_list_view, this);

        // The feedType attribute is mapped with FeedReaderType.from, and the query is URL-encoded
        // before storage, so getQuery returns the encoded form.
        feedReaderType = FeedReaderType.from(node.getAttribute("feedType"));
        query = StringUtils.encodeURL(node.getAttribute("query"));

        FeedReaderFactory feedReaderFactory = new FeedReaderFactory(context);
        presenter = new FeedReaderPresenter(feedReaderFactory);
        presenter.initView(this);

        TextView lastSynchTxtView = (TextView) findViewById(R.id.fedd_last_sync_txt);
        lastSynchTxtView.setText(ResourceUtils.INSTANCE.getLocalizedString("last_sync"));
    }


    @Override
    public void requestFeedsRawContent(String url) {
        // Each call starts a new task and overwrites feedUpdateTask, so updatingFeeds reflects
        // only the most recently started request.
        AsyncFeedRequestTask updateFeedsTask = new AsyncFeedRequestTask(url);
        feedUpdateTask = updateFeedsTask.execute();
    }


    @Override
    public void displayProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.feedSyncProgressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayUpdateMessage() {
        TextView lastSynchTextView = (TextView) findViewById(R.id.feedLastSynchDate);
        lastSynchTextView.setText("Updating...");
    }

    @Override
    public void hideProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.feedSyncProgressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean updatingFeeds() {
        // This is false before the first request and once the latest task has finished; only a
        // task still in the RUNNING status counts as updating.
        return feedUpdateTask != null && feedUpdateTask.getStatus().equals(AsyncTask.Status.RUNNING);
    }

    @Override
    public void displayFeeds(Collection<Feed> feeds) {

        ListView feedListView = findViewById(R.id.FeedViewContainer);

        // The collection is cast to ArrayList, so callers must pass an ArrayList or the cast
        // throws ClassCastException. Each call builds a new adapter that replaces the previous
        // rows entirely.
        FeedListAdapter adapter = new FeedListAdapter(getContext(), R.layout.feed_view, (ArrayList<Feed>) feeds);

        feedListView.setAdapter(adapter);
        findViewById(R.id.FeedViewContainer).setVisibility(VISIBLE);


        feedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }


    @Override
    public FeedReaderType getFeedReaderType() {
        return feedReaderType;
    }

    @Override
    public void refreshLastUpdateDate(Date date) {
        TextView lastSynchTextView = (TextView) findViewById(R.id.feedLastSynchDate);
        // The date is shown in a short day/month form, and the label is made visible because it
        // may start hidden in the layout.
        lastSynchTextView.setText(DateUtils.INSTANCE.formatShortDayShortMonth(date));
        lastSynchTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isFeedListEmpty() {
        ListView feedListView = findViewById(R.id.FeedViewContainer);
        ListAdapter adapter = feedListView.getAdapter();
        // A list that has had no adapter set yet, which is the case before the first displayFeeds
        // call, counts as empty just like an adapter with zero rows.
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onRefreshRequest() {
        presenter.onRefreshRequest(this);
    }

    @Override
    public String getQuery() {
        return query;
    }


   /**
    * Stays null until the first requestFeedsRawContent call; updatingFeeds checks for null first.
    */
   private AsyncTask<Void, Void, String> feedUpdateTask;
   private FeedReaderPresenter presenter;
   private final FeedReaderType feedReaderType;
   private final String query;


    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {

    }

    @Override
    public void register(ViewGroup viewGroup) {

    }

    /**
     * Returns the response body text from doInBackground on a worker thread, or an empty string on
     * any failure. onPostExecute then runs on the main thread, where it is allowed to touch the
     * toast and the presenter.
     */
    private class AsyncFeedRequestTask extends AsyncTask<Void, Void, String> {

        private String url;

        AsyncFeedRequestTask(String url) {
            this.url = url;
        }

        protected void onPostExecute(String response) {

            // A non-2xx status, a thrown exception and a successful but empty body all reach this
            // branch. The presenter is not notified in any of these cases, so it keeps its
            // previous feeds.
            if (StringUtils.isNullOrEmpty(response)) {
                String sorry = ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again");
                Toast.makeText(getContext(), sorry, Toast.LENGTH_LONG).show();
            } else {
                presenter.onFeedRequestSuccessful(FeedReaderView.this, response);
            }
        }

        protected String doInBackground(Void... params) {

            // The empty string is the failure signal that onPostExecute tests for, so every path
            // that does not read a body returns it.
            String response = "";

            try {
                Response okHttpResponse = HttpUtil.getResponse(url);

                // The unsuccessful response is closed so its connection is released. On success,
                // OkHttp's ResponseBody.string() reads the whole body and closes it.
                if(okHttpResponse.isSuccessful()){
                    response = okHttpResponse.body().string();
                } else {
                    okHttpResponse.close();
                }

            } catch (Exception e) {
                // The error is logged and the method falls through to return the empty string,
                // which onPostExecute turns into the no-connection toast.
                Timber.e(e, "ERROR while getting feeds from url [%s]", url);
            }
            return response;
        }
    }


    /**
     * Binds each Feed to a feed_view row. Rows are reused through a view holder stored in the
     * row's tag, and each row's image is loaded through ImageLoaderFacade.
     */
    private class FeedListAdapter extends ArrayAdapter<Feed> {

        private LayoutInflater inflater;
        private int size;
        private ImageLoaderFacade imageLoader;

        public FeedListAdapter(Context context, int resource, ArrayList<Feed> feeds) {
            super(context, resource, feeds);
            inflater = LayoutInflater.from(context);
            // The count is fixed at construction, and getCount returns this number. Items added to
            // the adapter later would therefore not change the row count.
            size = feeds.size();
            imageLoader = new ImageLoaderFacade(context.getApplicationContext());
        }


        @Override
        public int getCount() {
            return size;
        }


        @Override
        public View getView(final int position, View rowView, final ViewGroup parent) {

            final Feed feed = getItem(position);

            FeedItemViewHolder feedItemViewHolder;

            // A new row is inflated against the parent without attaching it, and its child views
            // are looked up once and cached in the tag. A recycled row reuses that cached holder.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.feed_view, parent, false);

                feedItemViewHolder = new FeedItemViewHolder();
                feedItemViewHolder.date = rowView.findViewById(R.id.datetimeTextView);
                feedItemViewHolder.message = rowView.findViewById(R.id.messageTextView);
                feedItemViewHolder.author = rowView.findViewById(R.id.authorTextView);
                feedItemViewHolder.image = rowView.findViewById(R.id.twitterProfileImage);
                rowView.setTag(feedItemViewHolder);

            } else {
                feedItemViewHolder = (FeedItemViewHolder) rowView.getTag();
            }

            String dateTime = formatElapsedTimeSinceFeedCreation(feed.dateTime);
            feedItemViewHolder.date.setText(dateTime);

            feedItemViewHolder.message.setText(feed.getMessage());
            feedItemViewHolder.author.setText(feed.getAuthor());
            // The listener is replaced on every bind, so a recycled row opens the link of the feed
            // it now shows, not the one it showed before.
            rowView.setOnClickListener(new FeedViewOnClickListener(feed.getLink()));
            rowView.setBackgroundResource(R.drawable.action_bar_item);
            // The image is cleared before the asynchronous load so a recycled row does not show
            // the previous feed's picture while the new one arrives.
            feedItemViewHolder.image.setImageDrawable(null);
            imageLoader.loadImageInto(feed.getImageUrl(), feedItemViewHolder.image);

            return rowView;
        }

        /**
         * Turns a creation timestamp in milliseconds into text. For example, 45 elapsed seconds
         * gives the "just_now" string, while 3600 seconds is formatted by TimeFormater and
         * inserted into the localized "ago" pattern.
         */
        private String formatElapsedTimeSinceFeedCreation(long dateTimeMilliseconds){
            long dateTimeSeconds = TimeFormater.resolveElapsedTimeInSecondsSince(dateTimeMilliseconds);

            // The boundary is exclusive: 59 seconds still reads as just now, and 60 seconds
            // switches to the elapsed-time form.
            if(dateTimeSeconds < 60){
                return ResourceUtils.INSTANCE.getLocalizedString("just_now");
            }else{
                return String.format(ResourceUtils.INSTANCE.getLocalizedString("ago"), TimeFormater.formatElapsedTime(getContext(), dateTimeSeconds));
            }
        }
    }

    /**
     * Caches a row's child views so that binding a recycled row avoids repeated findViewById
     * calls.
     */
    private class FeedItemViewHolder {
        TextView date;
        TextView message;
        TextView author;
        public ImageView image;
    }


    private class FeedViewOnClickListener implements View.OnClickListener {

        private final String url;

        FeedViewOnClickListener(String feedUrl) {
            url = feedUrl;
        }


        /**
         * Starts an ACTION_VIEW intent for the feed's link using the clicked view's context, so
         * the system chooses the app that opens it.
         */
        public void onClick(final View view) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            view.getContext().startActivity(i);
        }
    }

}
