/*
 * Android context menu for choosing an exhibitor. It queues a localized caption command while it
 * is being constructed, and it builds its view from the exhibitor-selection menu layout. The
 * command factory is created once in the constructor and handed out to callers, so the caption
 * command and any later commands come from the same instance. createBuilder passes the commands
 * collected by buildCommandQueue to the injected ContextMenuFactory along with the layout
 * resource.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewExhibitorContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.factory.ContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class ExhibitorSelectionContextMenu extends AndroidContextMenu<MapViewExhibitorContextMenuCommandFactory> {

    private ContextMenuFactory factory;
    private AndroidMapViewExhibitorContextMenuCommandFactory androidMapViewExhibitorContextMenuCommandFactory;

    public ExhibitorSelectionContextMenu(ContextMenuFactory factory, ViewEventFactory viewEventFactory, EventBus eventBus, View view) {
        super(viewEventFactory, eventBus, view);
        this.factory = factory;
        // Has to be assigned before injectMenuCaption runs, because the caption command is built
        // from it, and the other order would throw a NullPointerException.
        this.androidMapViewExhibitorContextMenuCommandFactory = new AndroidMapViewExhibitorContextMenuCommandFactory();
        injectMenuCaption(view);
    }

    private void injectMenuCaption(View view) {
        // The caption is looked up by key each time a menu is constructed.
        String caption = ResourceUtils.INSTANCE.getLocalizedString("map_select_exhibitor_context_menu_caption");
        executeCommand(androidMapViewExhibitorContextMenuCommandFactory.createSetCaptionCommand(caption));
    }

    @Override
    public AndroidMapViewExhibitorContextMenuCommandFactory createContextMenuCommandFactory() {
        // Returns the same instance each time, not a new factory.
        return androidMapViewExhibitorContextMenuCommandFactory;
    }

    @Override
    public ContextMenuBuilder createBuilder() {
        // Commands executed so far, including the caption set in the constructor, go into the
        // builder with this layout.
        return factory.createContextMenuBuilderWithCommand(buildCommandQueue(), R.menu.exhibitor_selection_context_menu_layout);
    }
}
