package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScanProductViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Holds the same key string as the scan exhibitor adapter's constant and is passed to the base
     * constructor.
     */
    private final static String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";
    private final String resourceUrl;
    private final int colorBoothExists;
    private final int colorBoothNotExists;

    public ScanProductViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_EXHIBITOR_LAYOUT);
        colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
        colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Class getEntityClass() {
        return ScanProduct.class;
    }

    @Override
    public int getLayoutId() {
        // Shares the scan exhibitor layout, so booth views exist in every holder and populate
        // hides them on each bind.
        return R.layout.list_myscan;
    }

    @Override
    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.itemView.setOnClickListener(view -> {
            AbstractEntity entity = findEntityById(entityId);
            if (entity != null) {
                // Casting to ScanProduct relies on the list holding the type that getEntityClass
                // reports.
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((ScanProduct)entity).smartAction, context);
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {
        private View booth_info;
        private TextView exhibitHall;
        private ImageView image;
        private TextView campaign;
        private TextView date;
        private View dot;

        public ViewHolder(View view) {
            super(view);
            booth_info = view.findViewById(R.id.db_booth_info);
            exhibitHall = view.findViewById(R.id.db_exhibithall);
            image = view.findViewById(R.id.db_path);

            campaign = view.findViewById(R.id.db_campaign);
            date = view.findViewById(R.id.db_date);
            dot = view.findViewById(R.id.db_dot);
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            ScanProduct scanProduct = (ScanProduct) abstractEntity;

            // INVISIBLE keeps the space of the campaign and its dot in the layout, unlike the GONE
            // used for the booth views below.
            if (TextUtils.isEmpty(scanProduct.campaign)) {
                campaign.setVisibility(View.INVISIBLE);
                dot.setVisibility(View.INVISIBLE);
            } else {
                campaign.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            }

            campaign.setText(scanProduct.campaign);
            // Scan time is shown as stored, with no date formatting here, unlike the note subtitle
            // fallback.
            date.setText(scanProduct.scanTime);

            // Products have no booth, so the booth row and hall are hidden
            booth_info.setVisibility(View.GONE);
            exhibitHall.setVisibility(View.GONE);

            // An empty image path loads the product placeholder; otherwise resourceUrl +
            // imagePath, e.g. host/ + scan.png, loads the image, and both are cropped to a circle.
            if (TextUtils.isEmpty(scanProduct.imagePath)) {
                Glide.with(context)
                        .load(R.drawable.product_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
            } else {
                String url = resourceUrl + scanProduct.imagePath;
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
            }

            // As in the scan exhibitor adapter, the style is applied last, after visibility and
            // images are set.
            applyColorStyle(abstractEntity);
        }
    }
}
