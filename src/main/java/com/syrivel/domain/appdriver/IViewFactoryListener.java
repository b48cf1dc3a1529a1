package com.syrivel.domain.appdriver;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Told by AppDriverStandardViewFactory about each step of the build.
 */
public interface IViewFactoryListener<T> {

    /**
     * A child node has been built and is about to be added to the group.
     */
    void onChildNodeAddedToGroup(IViewGroup<T> group, XMLNode child);

    /**
     * An item view is complete: registered, injected and, for a group, filled with its children.
     */
    void onViewCreated(IView<T> view, XMLNode node);
}
