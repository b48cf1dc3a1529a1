package com.syrivel.infrastructure.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The "items" level of the page XML. It is not a view of its own: it collects the item views and
 * hands them, in order, to the group it is added to.
 */
public class ItemsGroup implements IViewGroup<View> {

    private final List<View> children = new ArrayList<>();

    @Override
    public void add(View element) {
        children.add(element);
    }

    @Override
    public void addTo(IViewGroup<View> group) {
        for (View child : children) {
            group.add(child);
        }
    }

    @Override
    public void onCompositionComplete() {
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
    }
}
