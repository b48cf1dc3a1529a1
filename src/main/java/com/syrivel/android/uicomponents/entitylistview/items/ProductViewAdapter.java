package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class ProductViewAdapter extends AbstractRecyclerViewAdapter {

    private final static String SUGGESTED_PRODUCT_LAYOUT = "suggestedProductLayout";
    private final String resourceUrl;

    public ProductViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_PRODUCT_LAYOUT);
        // Resolved once per adapter and reused by every bind, so rows of this adapter never see a
        // later change in show parameters.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Product.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_products;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView exhibitorName;
        private ImageView productImage;

        public ViewHolder(View view) {
            super(view);

            exhibitorName = view.findViewById(R.id.db_exhibitor);
            exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            productImage = view.findViewById(R.id.db_path);
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            applyColorStyle(abstractEntity);
            Product product = (Product) abstractEntity;
            exhibitorName.setText(product.exhibitorName);
            // An empty image path loads the placeholder drawable directly, with no network
            // request.
            if (TextUtils.isEmpty(product.imagePath)) {
                Glide.with(context)
                        .load(R.drawable.product_placeholder)
                        .into(productImage);
            } else {
                // The final URL joins three parts, resourceUrl + base column + relative path, e.g.
                // host/ + media/ + p1.png.
                String url = resourceUrl + product.imagePath;

                // The same placeholder shows while the image loads and again if the load fails.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.product_placeholder)
                        .error(R.drawable.product_placeholder);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(productImage);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // The exhibitor line follows the entity's subtitle color; an empty value falls back to
            // tone 6, which also clears a previous row's color on a recycled holder.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                exhibitorName.setTextColor(color);
            } else {
                exhibitorName.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }
}
