package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Reads the menus of the edition's localized "actionmenu.page" file:
 * <pre>
 * &lt;actionmenu&gt;
 *   &lt;actionmenu id="mainmenu"&gt;
 *     &lt;item title="Exhibitors" smartAction="openPage/exhibitors" hideonandroid="false"&gt;
 *       &lt;icon&gt;exhibitors.png&lt;/icon&gt;
 *       &lt;count&gt;&lt;sql&gt;SELECT count(*) FROM ...&lt;/sql&gt;&lt;/count&gt;
 *     &lt;/item&gt;
 *   &lt;/actionmenu&gt;
 * &lt;/actionmenu&gt;
 * </pre>
 * "mainmenu" is the drawer; a page's actionMenu attribute names its overflow menu. An item's count
 * is an SQL query on the show database or a badge URL, as for list cells.
 */
public class ActionMenuParser {

    private ActionMenuParser() {
    }

    /**
     * The visible items of the menu with this id, in file order; empty when the file or the menu is
     * missing or unreadable.
     */
    public static List<XMLNode> readMenuItems(Context context, String menuId) {
        List<XMLNode> items = new ArrayList<>();
        if (TextUtils.isEmpty(menuId)) {
            return items;
        }
        try {
            XMLNode root = new AppDriverItemReader().readPage(context, Attributes.ACTION_MENU_FILE_NAME);
            for (XMLNode menu : root.getChildNodesByTag(Attributes.ACTION_MENU_FILE_NAME)) {
                if (menuId.equalsIgnoreCase(menu.getAttribute(Attributes.ID))) {
                    for (XMLNode item : menu.getChildNodesByTag(Attributes.ITEM)) {
                        // Same lowercase spelling as the page views read.
                        if (!Boolean.parseBoolean(item.getAttribute("hideonandroid"))) {
                            items.add(item);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Unable to read the menu %s", menuId);
        }
        return items;
    }
}
