/*
 * Shows the logged-in user's points and rank in a tinted card. The constructor reads the
 * backgroundColor attribute and the SQL text from the node's "sql" child, runs that query once,
 * and fills the labels, points and avatar from the first row. Rank arrives later from an
 * asynchronous backend request. Nothing refreshes after construction; register only joins
 * BaseEventBus so that the matching OnLocalDestroyEvent can unregister the view.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.myscore.MyRankResponse;
import com.syrivel.infrastructure.android.myscore.MyScoreServices;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Class to display user rank and points
 */
public class MyScoreView extends LinearLayout implements IView<View> {

    private ViewGroup viewGroup;

    public MyScoreView(final Context context, XMLNode node) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_myscore, this);

        String color = node.getAttribute("backgroundColor");
        // The query text is the content of the "sql" child, so each layout node supplies its own
        // SELECT.
        XMLNode sqlNode = node.getUniqueChildNodesByTag("sql");
        String query = sqlNode.getContent();

        findViewById(R.id.myscore_view).setBackground(new ColorDrawable(ColorParser.parseColor(color)));

        final TextView labelRank = (TextView) findViewById(R.id.myscore_rank_label);
        final TextView valueRank = (TextView) findViewById(R.id.myscore_rank_value);
        final TextView labelPoint = (TextView) findViewById(R.id.myscore_points_label);
        final TextView valuePoint = (TextView) findViewById(R.id.myscore_points_value);
        final ImageView image = (ImageView) findViewById(R.id.myscore_image);

        // Runs synchronously on the thread building the view.
        Cursor queryCursor = SQLiteQueryFactory.buildShowDataQuery(context, query).execForCursor();
        // With an empty result the cursor is closed, the views keep their layout defaults, and no
        // rank request is sent.
        if (queryCursor.moveToFirst()) {
            String path = queryCursor.getString(queryCursor.getColumnIndex("path"));
            String resourceFullPathCursor = queryCursor.getString(queryCursor.getColumnIndex("file_resource_full_path"));
            String points = queryCursor.getString(queryCursor.getColumnIndex("points"));
            String rankLabel = queryCursor.getString(queryCursor.getColumnIndex("rank_label"));
            String pointsLabel = queryCursor.getString(queryCursor.getColumnIndex("points_label"));
            // All five columns are copied into locals before the cursor is closed, because the
            // rest of the constructor and the callback must not touch it.
            queryCursor.close();

            labelRank.setText(rankLabel);
            labelPoint.setText(pointsLabel);
            valuePoint.setText(points);

            // A null or empty path shows the bundled placeholder; otherwise the URL is plain
            // concatenation, e.g. base "B/" + "dir/" + "a.png" gives "B/dir/a.png", with no
            // separator added, so each part must carry its own slashes.
            if (TextUtils.isEmpty(path)) {
                Glide.with(context).load(R.drawable.user_pic_placeholder)
                        .apply(new RequestOptions().circleCrop()).into(image);
            } else {
                String resourceURI = ShowService.resolveShowParameters(context).getResourceUrl()
                        + resourceFullPathCursor + path;

                // The placeholder is also shown while loading and when the load fails; circleCrop
                // makes the avatar round in both cases.
                Glide.with(context).load(resourceURI)
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.user_pic_placeholder)
                                .error(R.drawable.user_pic_placeholder))
                        .into(image);
            }

            // Fetch the user rank from the backend
            Call<MyRankResponse> userRankRequest = MyScoreServices.myScoreService(context)
                    .userRank(context.getString(R.string.show_code), LoginService.getLoggedUserId());
            // enqueue returns at once and the callbacks run later, so the rank TextView fills in
            // after the card is already shown.
            userRankRequest.enqueue(new Callback<MyRankResponse>() {
                @Override
                public void onResponse(Call<MyRankResponse> call, Response<MyRankResponse> response) {
                    try {
                        // The result is compared case-insensitively; a null body or null result
                        // throws here, and the catch below logs it.
                        boolean success = response.body().result.equalsIgnoreCase("success");
                        String rank = response.body().userRank;
                        // The rank is written only on success with a non-empty value; otherwise
                        // the rank view keeps its layout text.
                        if (success && !TextUtils.isEmpty(rank)) {
                            valueRank.setText(rank);
                        }
                        if (!success) {
                            Timber.d(response.body().failureReason);
                        }
                        if (TextUtils.isEmpty(rank)) {
                            Timber.d("rank == null");
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                @Override
                public void onFailure(Call<MyRankResponse> call, Throwable t) {
                    // A transport failure is only logged, and the rank stays unset.
                    Timber.e(t);
                }
            });
        } else {
            queryCursor.close();
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode tagParameters) {
        behavior.apply(this, tagParameters);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Reference comparison, so only the destroy event for the group passed to register
        // unsubscribes this view.
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

}
