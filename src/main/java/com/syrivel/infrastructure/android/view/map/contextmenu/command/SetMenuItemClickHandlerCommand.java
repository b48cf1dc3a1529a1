/*
 * Command that finds an existing item in an Android context menu by its resource ID, makes it
 * visible and routes its clicks to the stored handler.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu.command;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class SetMenuItemClickHandlerCommand implements ContextMenuCommand {

    private ContextMenuItemClickHandler handler;
    private int menuItemID;

    public SetMenuItemClickHandlerCommand(ContextMenuItemClickHandler handler, int menuItemID)
    {
        this.handler = handler;
        this.menuItemID = menuItemID;
    }

    @Override
    public void execute(ContextMenu menu) {
        MenuItem item = menu.findItem(menuItemID);

        // When the menu has no item with this ID, the command does nothing.
        if(item != null) {
            // Visibility is set in the same step as the listener, so the item becomes visible once
            // it gets a handler.
            item.setVisible(true);
            item.setOnMenuItemClickListener((MenuItem menuItem) -> {
                handler.onItemClick();
                return true;
            });
        }
    }
}
