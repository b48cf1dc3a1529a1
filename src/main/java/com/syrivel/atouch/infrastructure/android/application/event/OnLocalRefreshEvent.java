package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page content in the given container must refresh its content. Every subscriber receives it, so
 * views compare the container with the one they were added to.
 */
public class OnLocalRefreshEvent {

    private final ViewGroup viewGroup;

    public OnLocalRefreshEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
