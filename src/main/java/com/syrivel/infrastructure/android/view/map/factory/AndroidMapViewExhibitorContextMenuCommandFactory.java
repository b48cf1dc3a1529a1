/*
 * Creates the exhibitor picker commands: one that sets the header title and one per exhibitor that
 * adds an item bound to its own click handler.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.command.CreateMenuItemCommand;

/**
 * Commands of the exhibitor picker menu: its title and one item per exhibitor.
 */
public class AndroidMapViewExhibitorContextMenuCommandFactory implements MapViewExhibitorContextMenuCommandFactory {

    @Override
    public ContextMenuCommand createExhibitorMenuItemCommand(String caption, ContextMenuItemClickHandler handler) {
        // The caption and handler are bound into the command now and take effect only when the
        // builder runs it on the menu.
        return new CreateMenuItemCommand(caption, handler);
    }

    public ContextMenuCommand createSetCaptionCommand(String caption) {
        return menu -> menu.setHeaderTitle(caption);
    }
}
