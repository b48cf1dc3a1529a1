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

public class ScanExhibitorViewAdapter extends AbstractRecyclerViewAdapter {

    private final static String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";
    private final String resourceUrl;
    private final int colorBoothExists;
    private final int colorBoothNotExists;

    public ScanExhibitorViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_EXHIBITOR_LAYOUT);
        // Booth text is grey_ton1 when a booth is known and grey_ton3 when it is not; both colors
        // are read from resources once here.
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
        return ScanExhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_myscan;
    }

    @Override
    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.itemView.setOnClickListener(view -> {
            AbstractEntity entity = findEntityById(entityId);
            if (entity != null) {
                // The cast relies on the list holding ScanExhibitor entities, the type
                // getEntityClass reports.
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((ScanExhibitor)entity).smartAction, context);
                // The smart action goes out as a broadcast through the context, so the receiver
                // that handles it decides where to navigate.
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {
        private View booth_info;
        private ImageView booth_locate_image;
        private TextView boothNumber;
        private TextView exhibitHall;
        private ImageView image;
        private TextView campaign;
        private TextView date;
        private View dot;

        public ViewHolder(View view) {
            super(view);
            booth_info = view.findViewById(R.id.db_booth_info);
            booth_locate_image = view.findViewById(R.id.booth_locate_image);
            boothNumber = view.findViewById(R.id.db_booth);
            exhibitHall = view.findViewById(R.id.db_exhibithall);
            image = view.findViewById(R.id.db_path);

            campaign = view.findViewById(R.id.db_campaign);
            date = view.findViewById(R.id.db_date);
            dot = view.findViewById(R.id.db_dot);
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            ScanExhibitor scanExhibitor = (ScanExhibitor) abstractEntity;

            // INVISIBLE hides the campaign and its dot but keeps their space in the layout, unlike
            // GONE.
            if (TextUtils.isEmpty(scanExhibitor.campaign)) {
                campaign.setVisibility(View.INVISIBLE);
                dot.setVisibility(View.INVISIBLE);
            } else {
                campaign.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            }

            exhibitHall.setText(scanExhibitor.getExhibitHall());
            campaign.setText(scanExhibitor.campaign);
            date.setText(scanExhibitor.scanTime);

            String boothAddress = scanExhibitor.getBooth();
            // StringUtil.isNotNullAndNotEmpty picks the branch: a known booth gets its text in
            // grey_ton1 on a grey_ton7 background, and no booth shows the localized map_no_booth
            // string in grey_ton3 with the background removed.
            if (StringUtil.isNotNullAndNotEmpty(boothAddress)) {
                boothNumber.setText(boothAddress);
                boothNumber.setTextColor(colorBoothExists);
                boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            } else {
                boothNumber.setText(ResourceUtils.INSTANCE.getLocalizedString("map_no_booth"));
                boothNumber.setTextColor(colorBoothNotExists);
                // Clearing the background matters for recycled holders, which may still carry the
                // grey_ton7 background from a row that had a booth.
                boothNumber.setBackground(null);
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            }

            // Both branches crop to a circle; an empty path loads the exhibitor placeholder,
            // otherwise resourceUrl is prefixed to the entity path, e.g. host/ + logo.png.
            if (TextUtils.isEmpty(scanExhibitor.getPath())) {
                Glide.with(context)
                        .load(R.drawable.exhibitor_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
            } else {
                String url = resourceUrl + scanExhibitor.getPath();
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
            }

            // Called after every field is set, whereas the note, product and history adapters
            // apply the style right after super.populate.
            applyColorStyle(abstractEntity);
        }
    }
}
