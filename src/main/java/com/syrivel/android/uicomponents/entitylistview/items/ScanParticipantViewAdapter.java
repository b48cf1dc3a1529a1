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

public class ScanParticipantViewAdapter extends AbstractRecyclerViewAdapter {

    private final String resourceUrl;

    public ScanParticipantViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, "");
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
        return ScanParticipant.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_scan_participant;
    }

    @Override
    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.itemView.setOnClickListener(view -> {
            AbstractEntity entity = findEntityById(entityId);
            if (entity != null) {
                Intent intent = NavigationIntentFactory.newSmartActionIntent(((ScanParticipant)entity).smartAction, context);
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {
        private ImageView image;
        private TextView points;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.db_path);
            points = view.findViewById(R.id.db_points);
            // The start bar view is hidden once at creation, and nothing in this adapter shows it
            // again, so recycling cannot bring it back.
            view.findViewById(R.id.start_bar_view).setVisibility(View.GONE);
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);

            ScanParticipant scanParticipant = (ScanParticipant) abstractEntity;

            points.setText(scanParticipant.points);

            // An empty path loads the product placeholder with no network request; both branches
            // use fitCenter, so the image scales to fit without cropping, unlike the circle crop
            // of the scan exhibitor and scan product rows.
            if (TextUtils.isEmpty(scanParticipant.getPath())) {
                Glide.with(context)
                        .load(R.drawable.product_placeholder)
                        .apply(new RequestOptions().fitCenter())
                        .into(image);
            } else {
                String url = resourceUrl + scanParticipant.getPath();
                // For a real URL the same placeholder shows while loading and on failure, e.g.
                // host/ + avatar.png falls back to it when that load fails.
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.product_placeholder)
                        .error(R.drawable.product_placeholder);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(image);
            }

            // Style is applied last, after the points and the image are set.
            applyColorStyle(abstractEntity);
        }
    }
}
