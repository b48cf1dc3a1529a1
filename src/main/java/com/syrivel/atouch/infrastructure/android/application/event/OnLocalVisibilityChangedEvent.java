package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page content in the given container becomes visible or hidden to the user.
 */
public class OnLocalVisibilityChangedEvent {

    private final boolean visibleToUser;
    private final ViewGroup viewGroup;

    public OnLocalVisibilityChangedEvent(boolean visibleToUser, ViewGroup viewGroup) {
        this.visibleToUser = visibleToUser;
        this.viewGroup = viewGroup;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
