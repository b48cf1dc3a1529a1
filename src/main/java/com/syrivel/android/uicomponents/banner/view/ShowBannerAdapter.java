package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;

import java.util.List;

/**
 * Adapter of ShowBannerFlipperView: one banner view per builder. The list is read on every call,
 * so changes to it show after notifyDataSetChanged.
 */
class ShowBannerAdapter extends BaseAdapter {

    private final Context context;
    private final List<BannerViewBuilder> bannerBuilders;

    private ShowBannerAdapter(Context context, List<BannerViewBuilder> bannerBuilders) {
        this.context = context;
        this.bannerBuilders = bannerBuilders;
    }

    static ShowBannerAdapter newBannerAdapter(Context context, List<BannerViewBuilder> bannerBuilders) {
        return new ShowBannerAdapter(context, bannerBuilders);
    }

    @Override
    public int getCount() {
        return bannerBuilders.size();
    }

    @Override
    public BannerViewBuilder getItem(int position) {
        return bannerBuilders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each position has its own image, so recycled views are not reused.
        return bannerBuilders.get(position).build(context);
    }
}
