/*
 * Creates the two map context menus, each a new object sharing the same wrapper view, bus, view
 * event factory and builder factory. Every call returns a menu with an empty command queue, so
 * commands queued on one menu never appear on another.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.view.ViewGroup;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.BoothContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.ExhibitorSelectionContextMenu;

/**
 * Creates the map's context menus; each one asks the map activity, through the bus, to open it.
 */
public class AndroidMapViewContextMenuFactory implements MapViewContextMenuFactory {

    /**
     * Anchor view for every menu; show() sends it as the view the context menu is opened for.
     */
    private final ViewGroup wrapper;
    private final EventBus eventBus;
    private final ViewEventFactory viewEventFactory;
    /**
     * Has no state, so one instance serves every menu this factory creates.
     */
    private final ContextMenuFactory contextMenuFactory = new ContextMenuFactory();

    public AndroidMapViewContextMenuFactory(ViewGroup wrapper, EventBus eventBus, ViewEventFactory viewEventFactory) {
        this.wrapper = wrapper;
        this.eventBus = eventBus;
        this.viewEventFactory = viewEventFactory;
    }

    @Override
    public ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu() {
        return new ExhibitorSelectionContextMenu(contextMenuFactory, viewEventFactory, eventBus, wrapper);
    }

    @Override
    public ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu() {
        return new BoothContextMenu(contextMenuFactory, viewEventFactory, eventBus, wrapper);
    }
}
