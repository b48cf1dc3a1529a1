package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenu;

/**
 * Creates the map's context menus.
 */
public interface MapViewContextMenuFactory {

    /**
     * Menu listing the exhibitors of a booth so the user picks one.
     */
    ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu();

    /**
     * Menu shown when a booth or room is tapped.
     */
    ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu();
}
