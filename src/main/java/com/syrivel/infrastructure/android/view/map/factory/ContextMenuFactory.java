package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

import java.util.List;

/**
 * Creates the builders that turn a menu layout and a command queue into an Android context menu.
 */
public class ContextMenuFactory {

    public ContextMenuBuilder createContextMenuBuilderWithCommand(List<ContextMenuCommand> commands, int menuResource) {
        return new ContextMenuBuilder(commands, menuResource);
    }
}
