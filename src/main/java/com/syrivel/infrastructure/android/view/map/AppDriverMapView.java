package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Page item of type map. For now it only reserves the map area of the page (the height left by
 * the other items) in the edition's map background colour; the item's click behaviours, such as
 * a smart action opening the map screen, apply to that area. The floor plan itself (mapForeignId)
 * is drawn by the map screens.
 */
public class AppDriverMapView extends FrameLayout implements IView<View> {

    public AppDriverMapView(Context context, XMLNode node) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setBackgroundColor(EditionPackageResources.Companion.getInstance().getMapBackgroundColor());
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void addTo(IViewGroup<View> group) {
        group.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }
}
