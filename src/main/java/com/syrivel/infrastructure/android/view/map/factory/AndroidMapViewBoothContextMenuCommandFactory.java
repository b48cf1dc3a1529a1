/*
 * Creates the commands that edit the inflated booth/room menu. Caption commands set item or header
 * titles from localized strings, and attach commands wrap an item id and a click handler in a
 * SetMenuItemClickHandlerCommand. The commands act only when the builder runs them on the menu in
 * queue order, so a later title command for an item overrides an earlier one.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.view.MenuItem;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.command.SetMenuItemClickHandlerCommand;

/**
 * Commands of the booth/room menu (layout R.menu.map_context_menu_booth). Its items start hidden;
 * attaching a handler shows the item.
 */
public class AndroidMapViewBoothContextMenuCommandFactory implements MapViewBoothContextMenuCommandFactory {

    /**
     * Gives every item of the layout its localized title; runs before the other commands.
     */
    public ContextMenuCommand newSetDefaultItemCaptionsCmd() {
        // Looks up the four item ids in the inflated menu; an id the layout lacks returns null,
        // and setItemTitle skips that item instead of failing.
        return menu -> {
            setItemTitle(menu.findItem(R.id.map_context_menu_route_to), "map_wayfinding_context_menu_caption");
            setItemTitle(menu.findItem(R.id.map_context_menu_clear_selection), "search_clear");
            setItemTitle(menu.findItem(R.id.map_context_menu_view_detail), "map_context_menu_booth_details");
            setItemTitle(menu.findItem(R.id.map_context_menu_set_visited), "map_marked_as_visited");
        };
    }

    @Override
    public ContextMenuCommand newSetCaptionCmd(String caption) {
        return menu -> menu.setHeaderTitle(caption);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToRouteToButtonCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_route_to);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToClearSelectionCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_clear_selection);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_view_detail);
    }

    @Override
    public ContextMenuCommand newSetVisitedCaptionToUnvisited() {
        // Overrides the title from the default captions. It takes effect because the booth menu
        // always runs the defaults first; run before them, the visited title would come back.
        return menu -> setItemTitle(menu.findItem(R.id.map_context_menu_set_visited), "map_marked_as_unvisited");
    }

    @Override
    public ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_set_visited);
    }

    /**
     * Skips a null item. The string is looked up by key each time the command runs, not when the
     * command is created.
     */
    private static void setItemTitle(MenuItem item, String localizedKey) {
        if (item != null) {
            item.setTitle(ResourceUtils.INSTANCE.getLocalizedString(localizedKey));
        }
    }
}
