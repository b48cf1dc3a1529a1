/*
 * Command that appends a new item with the given caption to an Android context menu and sends its
 * clicks to the stored handler.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu.command;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class CreateMenuItemCommand implements ContextMenuCommand {

    private String caption;
    private ContextMenuItemClickHandler handler;

    public CreateMenuItemCommand(String caption, ContextMenuItemClickHandler handler)
    {
        this.caption = caption;
        this.handler = handler;
    }

    @Override
    public void execute(ContextMenu menu) {
        // Each run adds another item, so running the command twice gives two items with the same
        // caption.
        MenuItem item = menu.add(caption);
        item.setOnMenuItemClickListener((MenuItem inner) -> {
            this.handler.onItemClick();
            // Returning true marks the click as consumed.
            return true;
        });
    }
}
