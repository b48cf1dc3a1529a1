package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * Commands that fill the booth-click context menu.
 */
public interface MapViewBoothContextMenuCommandFactory {

    ContextMenuCommand newSetCaptionCmd(String caption);

    ContextMenuCommand newAttachHandlerToRouteToButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToClearSelectionCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler);

    /**
     * Switches the visited item's caption to the "mark as unvisited" wording.
     */
    ContextMenuCommand newSetVisitedCaptionToUnvisited();

    ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler);
}
