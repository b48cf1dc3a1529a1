package com.syrivel.domain.menu;

/**
 * One change to a context menu (caption, item, click handler), applied when the menu is built.
 */
public interface ContextMenuCommand {

    void execute(android.view.ContextMenu menu);
}
