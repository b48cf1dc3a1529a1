/*
 * Shows leaderboard participant rows with rank, points and a circle-cropped profile picture. The
 * picture is loaded from the show's resource URL plus the row's path and falls back to a user
 * placeholder. A tap finds the participant by id at click time and broadcasts the navigation
 * intent built from its smartAction. The row layout's start bar is hidden in every holder.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class LeaderBoardParticipantViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Prefix for picture paths, read once when the adapter is built.
     */
    private final String resourceUrl;

    public LeaderBoardParticipantViewAdapter(Context context, XMLNode actionNode) {
        super(context, actionNode, "");
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Class getEntityClass () {
        return LeaderBoardParticipant.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_leaderboard_participant;
    }

    /**
     * Resolves the entity from its id when the tap happens; if that lookup gives null, the tap
     * does nothing. The cast relies on all rows being LeaderBoardParticipant, as getEntityClass
     * declares.
     */
    @Override
    protected void setClickListener(AbstractViewHolder holder, String itemId) {
        holder.itemView.setOnClickListener(v -> {

            AbstractEntity item = findEntityById(itemId);

            if (item != null) {
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((LeaderBoardParticipant)item).smartAction, context);
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {

        private ImageView image;
        private TextView rank;
        private TextView points;

        public ViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.db_path);
            this.rank = view.findViewById(R.id.db_rank);
            this.points = view.findViewById(R.id.db_points);

            // Hidden once at creation because it does not depend on row data; populate never shows
            // it again, so no participant row displays the bar.
            View startBarView = view.findViewById(R.id.start_bar_view);
            startBarView.setVisibility(View.GONE);
        }

        @Override
        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            LeaderBoardParticipant item = (LeaderBoardParticipant) abstractEntity;

            this.rank.setText(item.rank);
            // Rank and points are shown as stored, with no formatting here.
            this.points.setText(item.points);

            // A null or empty path loads the user placeholder. Otherwise the base and path are
            // concatenated as is, and the same placeholder covers loading and errors; both
            // branches crop to a circle.
            if (TextUtils.isEmpty(item.getPath())) {
                Glide.with(context)
                        .load(R.drawable.user_pic_placeholder)
                        .apply(new RequestOptions().circleCrop())
                        .into(this.image);
            } else {

                String url = resourceUrl + item.getPath();

                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.user_pic_placeholder).error(R.drawable.user_pic_placeholder))
                        .into(this.image);
            }

            // Applied last so entity colours override the defaults above.
            applyColorStyle(abstractEntity);
        }

    }

}
