package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page content in the given container is paused. Every subscriber receives it, so
 * views compare the container with the one they were added to.
 */
public class OnLocalPauseEvent {

    private final ViewGroup viewGroup;

    public OnLocalPauseEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
