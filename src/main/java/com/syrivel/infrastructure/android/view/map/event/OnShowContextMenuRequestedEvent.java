/*
 * Event of the map bus that carries an anchor view and a prepared menu builder and hands both,
 * unchanged, to the listener's onContextMenuShowRequested.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.view.View;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;

/**
 * Asks the activity to open a context menu built by the given builder.
 */
public class OnShowContextMenuRequestedEvent implements Event<ContextMenuRequestListener> {

    private final View anchorView;
    /**
     * Made before this event, so its command list and menu layout are already fixed when the event
     * is pushed.
     */
    private final ContextMenuBuilder builder;

    public OnShowContextMenuRequestedEvent(View anchorView, ContextMenuBuilder builder) {
        this.anchorView = anchorView;
        this.builder = builder;
    }

    @Override
    public void sendTo(ContextMenuRequestListener listener) {
        listener.onContextMenuShowRequested(anchorView, builder);
    }
}
