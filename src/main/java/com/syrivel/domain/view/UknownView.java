package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Stands for a node that has no view on this platform (hidden node, unknown type). It takes part
 * in the build like any element but shows nothing: it adds nothing to its group and ignores
 * behaviours.
 */
public class UknownView<T> implements IView<T> {

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void addTo(IViewGroup<T> group) {
    }

    @Override
    public void apply(IViewBehavior<T> behavior, XMLNode node) {
    }
}
