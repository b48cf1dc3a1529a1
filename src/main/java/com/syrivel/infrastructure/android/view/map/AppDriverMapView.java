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
 * Page item of type map: takes the height left by the other items, in the edition's map background
 * colour, and hosts the floor plan (mapForeignId) in its container.
 */
public class AppDriverMapView extends FrameLayout implements IView<View> {

    public final MapViewContainer container;

    public AppDriverMapView(Context context, XMLNode node) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setBackgroundColor(EditionPackageResources.Companion.getInstance().getMapBackgroundColor());
        container = new MapViewContainer(context, node);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
