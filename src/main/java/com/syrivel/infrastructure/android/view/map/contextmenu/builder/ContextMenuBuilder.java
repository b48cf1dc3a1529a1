package com.syrivel.infrastructure.android.view.map.contextmenu.builder;

import android.view.ContextMenu;
import android.view.MenuInflater;

import com.syrivel.domain.menu.ContextMenuCommand;

import java.util.List;

/**
 * Fills the Android context menu when the activity creates it: inflates the menu layout, then runs
 * the queued commands in order on it.
 */
public class ContextMenuBuilder {

    private final List<ContextMenuCommand> commands;
    private final int menuResource;

    public ContextMenuBuilder(List<ContextMenuCommand> commands, int menuResource) {
        this.commands = commands;
        this.menuResource = menuResource;
    }

    public void buildMenu(ContextMenu menu, MenuInflater inflater) {
        inflater.inflate(menuResource, menu);
        for (ContextMenuCommand command : commands) {
            command.execute(menu);
        }
    }
}
