/*
 * Shows leaderboard product rows in the same leaderboard layout the exhibitor leaderboard uses,
 * putting the product's exhibitor name in the hall field. Rank, campaign, booth and a
 * circle-cropped product image come from the entity's public fields. The image URL is the show's
 * resource URL plus the image path. A tap looks the product up by id and broadcasts the navigation
 * intent made from its smartAction.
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

public class LeaderBoardProductViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Booth text colours resolved once at construction: the darker one for a set booth, the
     * lighter one for the no-booth label.
     */
    private final int colorBoothExists;
    private final int colorBoothNotExists;
    /**
     * Prefix for product image paths, read once from the show parameters.
     */
    private final String resourceUrl;

    public LeaderBoardProductViewAdapter(Context context, XMLNode actionNode) {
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
        return LeaderBoardProduct.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_leaderboard;
    }

    /**
     * Finds the product by id at tap time instead of capturing it at bind time; a null result
     * makes the tap do nothing. The cast assumes every row is a LeaderBoardProduct, as
     * getEntityClass states.
     */
    @Override
    protected void setClickListener(AbstractViewHolder holder, String itemId) {
        holder.itemView.setOnClickListener(v -> {

            AbstractEntity item = findEntityById(itemId);

            if (item != null) {
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((LeaderBoardProduct)item).smartAction, context);
                // Sent as a broadcast rather than started as an activity, so a registered receiver
                // handles the navigation.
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
            LeaderBoardProduct item = (LeaderBoardProduct) abstractEntity;
            // The layout's hall field is reused for the exhibitor name; nothing else is written to
            // it.
            this.exhibitHall.setText(item.exhibitorName);

            this.rank.setText(item.rank);
            this.campaign.setText(item.campaign);

            // The booth is read straight from the field. A null or empty value shows the localized
            // "map_no_booth" label in the lighter colour, and the locate icon gets the same grey
            // tint either way.
            String booth = item.booth;
            if (StringUtil.isNotNullAndNotEmpty(booth)) {
                this.boothNumber.setText(booth);
                this.boothNumber.setTextColor(colorBoothExists);
                this.boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            } else {
                this.boothNumber.setText(ResourceUtils.INSTANCE.getLocalizedString("map_no_booth"));
                this.boothNumber.setTextColor(colorBoothNotExists);
                // Cleared so a recycled holder that last showed a booth does not keep its grey
                // fill.
                this.boothNumber.setBackground(null);
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            }

            // Uses imagePath, not getPath. When it is empty, the product placeholder is loaded.
            // Otherwise base and path are joined as is, with the placeholder for loading and
            // errors; both branches crop to a circle.
            if (TextUtils.isEmpty(item.imagePath)) {
                Glide.with(context)
                        .load(R.drawable.product_placeholder)
                        .apply(new RequestOptions().circleCrop())
                        .into(this.image);
            } else {
                String url = resourceUrl + item.imagePath;
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.product_placeholder).error(R.drawable.product_placeholder))
                        .into(this.image);
            }

            // Called last so entity colours override the defaults set above.
            applyColorStyle(abstractEntity);
        }

    }

}
