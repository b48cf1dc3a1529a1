package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScanHistoryViewAdapter extends AbstractRecyclerViewAdapter {

    public ScanHistoryViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return ScanHistory.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_scanhistory;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView subtitle;

        public ViewHolder(View view) {
            super(view);
            subtitle = view.findViewById(R.id.db_subtitle);
            subtitle.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            applyColorStyle(abstractEntity);

            ScanHistory scanHistory = (ScanHistory) abstractEntity;

            subtitle.setText(scanHistory.subtitle);

            if (!TextUtils.isEmpty(abstractEntity.getSubtitleTextColor())) {
                subtitle.setTextColor(ColorParser.parseColor(abstractEntity.getSubtitleTextColor()));
            }

            // Visibility is set on every bind from the entity's own strings, so a recycled holder
            // does not keep a title or subtitle hidden by an earlier row.
            name.setVisibility(TextUtils.isEmpty(scanHistory.name) ? View.GONE : View.VISIBLE);

            // An entity with both strings empty leaves a row with neither text shown.
            subtitle.setVisibility(TextUtils.isEmpty(scanHistory.subtitle) ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // An empty color string falls back to tone 6, which resets any color a recycled holder
            // kept from an earlier row.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                subtitle.setTextColor(color);
            } else {
                subtitle.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }
}
