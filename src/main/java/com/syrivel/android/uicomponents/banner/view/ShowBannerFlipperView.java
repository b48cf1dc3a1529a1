/*
 * Flipper view that cycles through banner views supplied by a ShowBannerAdapter built from banner
 * builders. It starts hidden, and the adapter is not attached until refreshAdapter runs, directly
 * or through applyBannerFlipping(true). Once register stores a view group and subscribes to the
 * event bus, visibility events for that group start or stop flipping, and a destroy event for it
 * unsubscribes. The view is shown only with at least one banner and flips only with two or more.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ShowBannerFlipperView extends AdapterViewFlipper implements IView<View> {

    private final ShowBannerAdapter adapter;
    private ViewGroup viewGroup;

    private ShowBannerFlipperView(Context context, ShowBannerAdapter adapter) {
        super(context, null);
        // Hidden until applyBannerFlipping finds at least one banner.
        this.setVisibility(View.GONE);
        this.setFlipInterval(context.getResources().getInteger(R.integer.show_banner_flip_interval));
        this.adapter = adapter;
    }

    static ShowBannerFlipperView newBanner(Context context, List<BannerViewBuilder> bannerBuilders)
    {
        ShowBannerAdapter adapter = ShowBannerAdapter.newBannerAdapter(context, bannerBuilders);
        ShowBannerFlipperView flipperView = new ShowBannerFlipperView(context, adapter);
        return flipperView;
    }

    @Override
    public int getCount() {
        // Counts the held adapter even before setAdapter has attached it.
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        System.out.println("WARNING : ShowBannerView does not support onClickListener");
    }

    /**
     * Refresh the internal data cache with the fresh new banners
     */
    public void refreshAdapter() {
        // The first call attaches the adapter; later calls only tell it the data changed.
        if (getAdapter() == null) {
            this.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLocalVisibilityChangedEvent(OnLocalVisibilityChangedEvent event) {
        // Events from other view groups are ignored; groups are compared by identity.
        if (event.getViewGroup() == viewGroup) {
            applyBannerFlipping(event.isVisibleToUser());
        }
    }

    /**
     * Start / stop banner according to their visibility
     *
     * @param isVisible force behaviour state to visible (true) or invisible (false)
     */
    public void applyBannerFlipping(boolean isVisible) {
        if (isVisible) {
            this.refreshAdapter();
            int displayedViewCount = getAdapter().getCount();
            // Zero banners hides the view, one shows it without flipping, and two or more also
            // start flipping.
            this.setVisibility(displayedViewCount > 0 ? View.VISIBLE : View.GONE);
            if (displayedViewCount > 1) {
                this.startFlipping();
            }
        } else {
            this.stopFlipping();
        }
    }

    @Override
    public void addTo(IViewGroup<View> ngroup) {
        ngroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode uiConfig) {
        behavior.apply(this, uiConfig);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Until register runs, no bus events reach this view, and viewGroup stays null, which is
        // the key the event handlers filter on.
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Unsubscribes only when the destroyed group is the one this view registered with.
            BaseEventBus.unregister(this);
        }
    }

    @Override
    public void stopFlipping() {
        // only stop when an adapter with more than one banner is set,
        // as flipping is only started in that case
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            super.stopFlipping();
        }
    }
}
