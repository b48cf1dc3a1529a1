package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * Commands that fill the exhibitor picker menu.
 */
public interface MapViewExhibitorContextMenuCommandFactory {

    ContextMenuCommand createExhibitorMenuItemCommand(String caption, ContextMenuItemClickHandler handler);
}
