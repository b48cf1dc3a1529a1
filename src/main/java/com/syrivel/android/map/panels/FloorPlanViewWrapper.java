/*
 * Builds the views of a floor-plan page from an XML content node and keeps track of the banner
 * among them. onPageLoaded() walks two levels of child nodes and passes each second-level node to
 * onBuildView(). That method builds a view through the app-driver factory, adds a banner to the
 * parent layout and keeps it, and passes a map view's list-button action to the activity.
 * onResume() and onWindowFocusChanged() then act on the kept banner, and the parent layout is
 * visible only while a banner exists and holds items.
 */
package com.syrivel.android.map.panels;

import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.map.FloorPlanActivity;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.plist.XMLNode;

public class FloorPlanViewWrapper {

    private ShowBannerFlipperView bannerView;
    private LinearLayout parentView;
    private final FloorPlanActivity activity;

    public FloorPlanViewWrapper(FloorPlanActivity activity, LinearLayout parentView) {
        this.parentView = parentView;
        this.activity = activity;
    }

    public void onPageLoaded(XMLNode contentNode) {
        // Only grandchildren of the content node are built; the first level only groups rows.
        for (XMLNode node : contentNode.getChildNodes()) {
            for (XMLNode row : node.getChildNodes()) {
                onBuildView(row);
            }
        }
    }

    protected void onBuildView(XMLNode node) {
        // A new factory is created for every node, using the activity as the view provider.
        final IView view = new AppDriverStandardViewFactory<>(new AndroidViewProvider(this.activity), new AndroidViewFactoryListener()).buildItem(node, this.parentView);
        // Only a banner is added to parentView in this method. If several nodes yield banners, the
        // last one is kept for resume and focus handling.
        if (view instanceof ShowBannerFlipperView) {
            this.bannerView = (ShowBannerFlipperView) view;
            this.parentView.addView(this.bannerView);
        }
        if (view instanceof AppDriverMapView) {
            AppDriverMapView mapView = (AppDriverMapView)view;
            // Lets the activity's list button trigger the map container's own list action.
            activity.setListButtonAction(mapView.container.getListButtonAction());
        }
    }

    public void onResume() {
        if (this.bannerView != null) {
            // The banner's adapter is refreshed before its count is read, so the visibility below
            // reflects the current items.
            this.bannerView.refreshAdapter();
            if (this.bannerView.getCount() > 0) {
                this.parentView.setVisibility(View.VISIBLE);
                this.bannerView.setVisibility(View.VISIBLE);
            } else {
                this.parentView.setVisibility(View.GONE);
                this.bannerView.setVisibility(View.GONE);
            }
        } else {
            // With no banner built, the parent layout is hidden.
            this.parentView.setVisibility(View.GONE);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.bannerView != null) {
            // Banner flipping follows window focus.
            this.bannerView.applyBannerFlipping(hasFocus);
        }
    }

    /**
     * Returns 0 when no banner exists. Through View.getHeight() it is also 0 until the banner has
     * been laid out.
     */
    public int getGetBannerViewHeight() {
        if (this.bannerView != null) {
            return this.bannerView.getHeight();
        } else {
            return 0;
        }
    }

}
