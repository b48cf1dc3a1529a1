package com.syrivel.infrastructure.android.view.map.listener;

import android.view.View;

import com.syrivel.common.event.EventListener;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

/**
 * Opens a context menu anchored on a view; the builder fills the menu once it is created.
 */
public interface ContextMenuRequestListener extends EventListener {
    void onContextMenuShowRequested(View anchorView, ContextMenuBuilder contextMenuBuilder);
}
