package com.syrivel.domain.menu;

/**
 * Called when its context menu item is clicked.
 */
public interface ContextMenuItemClickHandler {

    void onItemClick();
}
