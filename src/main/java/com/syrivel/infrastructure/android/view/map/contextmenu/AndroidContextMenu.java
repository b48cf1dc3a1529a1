package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu shown by the map activity. Commands are queued and only run when Android creates
 * the menu; show() asks the activity, through the map bus, to open it.
 */
public abstract class AndroidContextMenu<F> implements ContextMenu<F> {

    private final ViewEventFactory viewEventFactory;
    private final EventBus eventBus;
    private final View view;
    private final List<ContextMenuCommand> commands = new ArrayList<>();

    public AndroidContextMenu(ViewEventFactory viewEventFactory, EventBus eventBus, View view) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.view = view;
    }

    @Override
    public void executeCommand(ContextMenuCommand command) {
        commands.add(command);
    }

    @Override
    public void show() {
        eventBus.push(viewEventFactory.createShowContextMenuEvent(view, createBuilder()));
    }

    /**
     * Copy of the commands queued so far, in order.
     */
    protected List<ContextMenuCommand> buildCommandQueue() {
        return new ArrayList<>(commands);
    }

    public abstract ContextMenuBuilder createBuilder();
}
