package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * One element of a page built from page XML. T is the platform view type the element stands for.
 */
public interface IView<T> {

    /**
     * Called once after construction with the page container. Local bus events carry that
     * container, so the view can tell its own page's events from others.
     */
    void register(ViewGroup viewGroup);

    /**
     * Puts this element into the given group, usually through group.add.
     */
    void addTo(IViewGroup<T> group);

    /**
     * Lets a behaviour (click, clickable look, ...) act on this element with the item's node.
     */
    void apply(IViewBehavior<T> behavior, XMLNode node);
}
