/*
 * Builds the booth-click context menu used in browsing mode by turning fluent calls into commands
 * and passing them to one menu obtained from the injected menu factory, then showing that menu.
 * The flags set through setIsSelectedBooth and setWayFindingEnabled are read when the matching add
 * method runs, so they must be set first, and setting them later does not bring back a skipped
 * handler. The visited item is wired only for shortlisted booths, and its handler flips the
 * booth's visited state through a new data provider.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class BrowsingModeContextMenuAggregate {

    private final ContextMenu<MapViewBoothContextMenuCommandFactory> contextMenu;
    private final MapViewBoothContextMenuCommandFactory contextMenuCommandFactory;
    /**
     * Defaults to false, so unless it is set to true the route-to handler is never attached.
     */
    private boolean wayFindingEnabled;
    /**
     * Defaults to false, so unless it is set to true the clear-selection handler is never
     * attached.
     */
    private boolean isSelectedBooth;
    private MapDataProviderFactory providerFactory;

    public BrowsingModeContextMenuAggregate(MapViewContextMenuFactory factory, MapDataProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
        this.contextMenu = factory.createOnBoothClickContextMenu();
        // The command factory comes from the same menu instance, so every command built here is
        // meant for that menu.
        this.contextMenuCommandFactory = contextMenu.createContextMenuCommandFactory();
    }

    public BrowsingModeContextMenuAggregate setCaption(String caption) {
        contextMenu.executeCommand(contextMenuCommandFactory.newSetCaptionCmd(caption));
        return this;
    }

    public BrowsingModeContextMenuAggregate setIsSelectedBooth(boolean isSelectedBooth) {
        this.isSelectedBooth = isSelectedBooth;
        return this;
    }

    public BrowsingModeContextMenuAggregate setWayFindingEnabled(boolean wayFindingEnabled) {
        this.wayFindingEnabled = wayFindingEnabled;
        return this;
    }

    public BrowsingModeContextMenuAggregate addRouteToItem(ContextMenuItemClickHandler handler) {
        // The flag is read at call time, so setWayFindingEnabled(true) has to come earlier in the
        // chain.
        if (this.wayFindingEnabled) {
            contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToRouteToButtonCmd(handler));
        }
        return this;
    }

    public BrowsingModeContextMenuAggregate addClearSelectionMenuItem(ContextMenuItemClickHandler handler) {
        if (this.isSelectedBooth) {
            contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToClearSelectionCmd(handler));
        }
        return this;
    }

    public BrowsingModeContextMenuAggregate addOpenExhibitorItem(ContextMenuItemClickHandler handler) {
        contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToViewDetailButtonCmd(handler));
        return this;
    }

    public BrowsingModeContextMenuAggregate addVisitedMenuItem(Exhibitor exhibitor) {
        VisitableBoothDataProvider provider = providerFactory.createVisitableBoothProvider();
        // Exhibitors whose booth is not shortlisted get no visited handler and no caption change.
        if (provider.isBoothShortlisted(exhibitor.getBoothForeignID())) {
            VisitableBooth visitable = provider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
            // For a booth already marked visited, the caption is switched to the unvisited
            // wording, so the button offers the reverse action.
            if (visitable.isVisited()) {
                contextMenu.executeCommand(contextMenuCommandFactory.newSetVisitedCaptionToUnvisited());
            }

            // The lambda captures the booth read here, and its isVisited value at click time picks
            // the direction. For example, a visited booth leads to markBoothAsUnvisited when
            // clicked.
            ContextMenuCommand command = contextMenuCommandFactory.newAttachHandlerToSetAsVisitedButtonCmd(() -> inverseBoothVisitedState(visitable));
            contextMenu.executeCommand(command);
        }

        return this;
    }

    private void inverseBoothVisitedState(VisitableBooth booth) {
        // A new provider is created for each click rather than reusing the one from
        // addVisitedMenuItem.
        VisitableBoothDataProvider provider = providerFactory.createVisitableBoothProvider();
        if (booth.isVisited()) {
            provider.markBoothAsUnvisited(booth.getForeignID());
        }
        else {
            provider.markBoothAsVisited(booth.getForeignID());
        }
    }

    public void show()
    {
        contextMenu.show();
    }
}
