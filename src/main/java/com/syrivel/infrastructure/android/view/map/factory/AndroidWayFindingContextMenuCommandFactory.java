/*
 * Creates way-finding menu commands; the one here sets the menu header to the given caption when
 * run on the menu.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.map.factory.WayFindingContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;

/**
 * Commands of the way-finding context menu.
 */
public class AndroidWayFindingContextMenuCommandFactory implements WayFindingContextMenuCommandFactory {

    public ContextMenuCommand createSetCaptionCommand(String caption) {
        return menu -> menu.setHeaderTitle(caption);
    }
}
