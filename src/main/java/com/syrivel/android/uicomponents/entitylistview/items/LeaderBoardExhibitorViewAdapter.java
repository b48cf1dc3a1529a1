/*
 * Shows leaderboard exhibitor rows: rank, campaign, hall, booth and a circle-cropped image loaded
 * from the show's resource URL plus the row path. Tapping a row looks the entity up by id at that
 * moment and broadcasts the navigation intent built from its smartAction. Booth styling follows
 * the same two-branch scheme as ExhibitorViewAdapter, and the entity's colour style is applied
 * last in populate.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class LeaderBoardExhibitorViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Booth text colours fetched once at construction: the darker one for a set booth, the lighter
     * one for the no-booth label.
     */
    private final int colorBoothExists;
    private final int colorBoothNotExists;
    /**
     * Prefix for image paths, read once from the show parameters.
     */
    private final String resourceUrl;

    public LeaderBoardExhibitorViewAdapter(Context context, XMLNode actionNode) {
        super(context, actionNode, "");
        this.colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
        this.colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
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
        return LeaderBoardExhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_leaderboard;
    }

    /**
     * Looks the entity up by id when tapped rather than capturing it, so the click acts on the
     * current data; if the lookup gives null, the tap does nothing. The cast assumes every row
     * here is a LeaderBoardExhibitor, matching getEntityClass.
     */
    @Override
    protected void setClickListener(AbstractViewHolder holder, String itemId) {
        holder.itemView.setOnClickListener(v -> {

            AbstractEntity item = findEntityById(itemId);

            if (item != null) {
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((LeaderBoardExhibitor)item).smartAction, context);
                // The intent is sent as a broadcast, not started as an activity, so whatever
                // receiver is registered for it acts on it.
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {

        private ImageView image;
        private TextView rank;
        private ImageView booth_locate_image;
        private TextView boothNumber;
        private TextView exhibitHall;
        private TextView campaign;

        public ViewHolder(View view) {
            super(view);
            this.booth_locate_image = view.findViewById(R.id.booth_locate_image);
            this.boothNumber = view.findViewById(R.id.db_booth);
            this.exhibitHall = view.findViewById(R.id.db_exhibithall);

            this.image = view.findViewById(R.id.db_path);
            this.rank = view.findViewById(R.id.db_rank);
            this.campaign = view.findViewById(R.id.db_campaign);
        }

        @Override
        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            LeaderBoardExhibitor item = (LeaderBoardExhibitor) abstractEntity;
            this.exhibitHall.setText(item.getExhibitHall());

            // Rank and campaign are shown exactly as stored, with no formatting here.
            this.rank.setText(item.rank);
            this.campaign.setText(item.campaign);

            String booth = item.getBooth();
            // Both branches give the locate icon the same grey tint. Only the booth label and its
            // colours differ between a set booth and a missing one, which shows the localized
            // "map_no_booth" text.
            if (StringUtil.isNotNullAndNotEmpty(booth)) {
                this.boothNumber.setText(booth);
                this.boothNumber.setTextColor(colorBoothExists);
                this.boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            } else {
                this.boothNumber.setText(ResourceUtils.INSTANCE.getLocalizedString("map_no_booth"));
                this.boothNumber.setTextColor(colorBoothNotExists);
                // The background is cleared so a recycled holder that showed a booth does not keep
                // its fill.
                this.boothNumber.setBackground(null);
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            }

            // Both branches crop the image to a circle. With a path, the URL is the base and the
            // path joined as is, and the placeholder shows while loading and on failure.
            if (TextUtils.isEmpty(item.getPath())) {
                Glide.with(context)
                        .load(R.drawable.exhibitor_placeholder)
                        .apply(new RequestOptions().circleCrop())
                        .into(this.image);
            } else {
                String url = resourceUrl + item.getPath();
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder))
                        .into(this.image);
            }

            // Called last, so entity colours win over the defaults set above.
            applyColorStyle(abstractEntity);
        }

    }

}
