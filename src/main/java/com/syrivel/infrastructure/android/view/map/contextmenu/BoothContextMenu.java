/*
 * Builds the booth/room context menu. Commands queued through the domain command factory are
 * collected by the base class, and createBuilder puts the default-caption command at the front
 * before passing the list and the booth menu layout to the builder factory. show() calls
 * createBuilder, so the queue is copied at that moment, and commands added after show() do not
 * reach that menu.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewBoothContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.factory.ContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

import java.util.List;

/**
 * Menu of a tapped booth or room: route to, clear selection, exhibitor details, visited toggle.
 */
public class BoothContextMenu extends AndroidContextMenu<MapViewBoothContextMenuCommandFactory> {

    private final ContextMenuFactory factory;
    /**
     * One command factory per menu: createContextMenuCommandFactory hands out this instance, and
     * createBuilder also uses it for the default captions.
     */
    private final AndroidMapViewBoothContextMenuCommandFactory commandFactory = new AndroidMapViewBoothContextMenuCommandFactory();

    public BoothContextMenu(ContextMenuFactory factory, ViewEventFactory viewEventFactory, EventBus eventBus, View view) {
        super(viewEventFactory, eventBus, view);
        this.factory = factory;
    }

    @Override
    public ContextMenuBuilder createBuilder() {
        // Default titles first, so the queued commands can still change them.
        List<ContextMenuCommand> commands = buildCommandQueue();
        // Index 0 changes only the copy from buildCommandQueue, so the base queue is untouched and
        // each build holds exactly one default-caption command. A queue [header caption, attach
        // route-to] runs as [defaults, header caption, attach route-to].
        commands.add(0, commandFactory.newSetDefaultItemCaptionsCmd());
        return factory.createContextMenuBuilderWithCommand(commands, R.menu.map_context_menu_booth);
    }

    @Override
    public MapViewBoothContextMenuCommandFactory createContextMenuCommandFactory() {
        return commandFactory;
    }
}
