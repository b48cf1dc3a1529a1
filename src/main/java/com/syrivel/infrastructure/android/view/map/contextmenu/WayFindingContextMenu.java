/*
 * Android context menu for way finding. It mirrors the exhibitor-selection menu: the constructor
 * creates one command factory, uses it to queue a localized caption, and later returns the same
 * factory to callers. createBuilder combines the queued commands from buildCommandQueue with the
 * way-finding menu layout through the injected ContextMenuFactory.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.factory.WayFindingContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidWayFindingContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.factory.ContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class WayFindingContextMenu extends AndroidContextMenu<WayFindingContextMenuCommandFactory> {

    private ContextMenuFactory factory;
    private AndroidWayFindingContextMenuCommandFactory androidWayFindingContextMenuCommandFactory;

    public WayFindingContextMenu(ViewEventFactory viewEventFactory, EventBus eventBus, View view, ContextMenuFactory factory) {
        super(viewEventFactory, eventBus, view);
        this.factory = factory;
        // Assigned before injectMenuCaption, which needs it to build the caption command.
        this.androidWayFindingContextMenuCommandFactory = new AndroidWayFindingContextMenuCommandFactory();
        injectMenuCaption(view);
    }

    @Override
    public ContextMenuBuilder createBuilder() {
        // The builder receives every command queued so far, including the caption.
        return factory.createContextMenuBuilderWithCommand(buildCommandQueue(), R.menu.context_menu_wayfinding);
    }

    private void injectMenuCaption(View view) {
        // Looked up by key each time a menu is constructed.
        String caption = ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_context_menu_caption");
        executeCommand(androidWayFindingContextMenuCommandFactory.createSetCaptionCommand(caption));
    }

    @Override
    public WayFindingContextMenuCommandFactory createContextMenuCommandFactory() {
        // Gives callers the same factory instance that built the caption command.
        return androidWayFindingContextMenuCommandFactory;
    }
}
