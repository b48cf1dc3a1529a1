/*
 * Binds deal entities to rows of the products list layout. Each row shows the exhibitor name and
 * an optional product image. The name's colour comes from the entity's subtitle colour or a
 * default tone. The image is loaded with Glide from the show's resource URL followed by the deal's
 * image path, and rows without an image path hide the image view.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class DealViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String SUGGESTED_DEAL_LAYOUT = "suggestedDealLayout";
    private final String resourceUrl;

    public DealViewAdapter(Context context, XMLNode actionNode) {
        super(context, actionNode, SUGGESTED_DEAL_LAYOUT);
        // Resolved once per adapter, and every bound image URL starts with this value.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View contactsItem = inflateItemLayout(getLayoutId());
        return new ViewHolder(contactsItem);
    }

    @Override
    public Class getEntityClass() {
        return Deal.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_products;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView exhibitorName;
        private ImageView productImage;

        public ViewHolder(View convertView) {
            super(convertView);
            exhibitorName = convertView.findViewById(R.id.db_exhibitor);
            // Default colour, set when the holder is created. applyColorStyle replaces it
            // for entities that have a subtitle colour and restores it for the others.
            exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            productImage = convertView.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity entity) {
            // The base binding runs first, so the colour and texts set below are applied after it.
            super.populate(entity);
            applyColorStyle(entity);
            Deal data = (Deal) entity;
            exhibitorName.setText(data.exhibitorName);
            // Holders are reused, so both branches set the visibility: a row without an image must
            // hide a view that an earlier row may have shown.
            if (TextUtils.isEmpty(data.imagePath)) {
                productImage.setVisibility(View.GONE);
            } else {
                // imagePath already carries the row's full-path prefix, so the URL is the resource
                // URL, then that prefix, then the relative path.
                String productImageUrl = resourceUrl + data.imagePath;
                Glide.with(DealViewAdapter.this.context).load(productImageUrl).into(productImage);
                productImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleTextColor = entity.getSubtitleTextColor();
            // A non-empty colour string is parsed with ColorParser. The else branch is needed
            // because holders are reused, so without it a row would keep the previous entity's
            // colour.
            if (!TextUtils.isEmpty(subtitleTextColor)) {
                final int c = ColorParser.parseColor(subtitleTextColor);
                exhibitorName.setTextColor(c);
            } else {
                exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }

    }
}
