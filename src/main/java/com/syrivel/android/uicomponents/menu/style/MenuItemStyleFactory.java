package com.syrivel.android.uicomponents.menu.style;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.ActionMenuParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the menu adapters from the edition's action menus (see ActionMenuParser) and styles
 * their items.
 */
public class MenuItemStyleFactory {

    private static final String OPEN_PAGE_PREFIX = "openpage/";

    private MenuItemStyleFactory() {
    }

    /**
     * The drawer: the "mainmenu" items, the one opening the current page drawn with the edition's
     * side menu selection colours. Reads files, so it is meant to run off the UI thread.
     */
    public static SideBarAdapter createDrawerMenuAdapter(Context context) {
        List<XMLNode> items = ActionMenuParser.readMenuItems(context, Attributes.MAINMENU);
        String currentPageId = ATouchApplication.getInstance(context).getCurrentPageId();
        List<MenuItemStyle> styles = new ArrayList<>();
        for (XMLNode item : items) {
            boolean selected = opensPage(item, currentPageId);
            styles.add(selected ? newSelectedItemStyle() : MenuItemStyle.NULL);
        }
        return new SideBarAdapter(context, items, styles);
    }

    /**
     * The overflow menu named by a page's actionMenu attribute, or null when the page has none or
     * it is empty.
     */
    public static SpinnerAdapter createToolbarOverlayMenuAdapter(Context context, String actionMenu) {
        List<XMLNode> items = ActionMenuParser.readMenuItems(context, actionMenu);
        if (items.isEmpty()) {
            return null;
        }
        List<MenuItemStyle> styles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            styles.add(MenuItemStyle.NULL);
        }
        return new SideBarAdapter(context, items, styles);
    }

    /**
     * True when the item's smart action is "openPage/&lt;current page id&gt;", ignoring case and any
     * parameters.
     */
    private static boolean opensPage(XMLNode item, String pageId) {
        String smartAction = item.getAttribute(Attributes.SMART_ACTION_CASE_SENS);
        if (TextUtils.isEmpty(smartAction) || TextUtils.isEmpty(pageId)) {
            return false;
        }
        String action = smartAction.toLowerCase(Locale.ROOT);
        if (!action.startsWith(OPEN_PAGE_PREFIX)) {
            return false;
        }
        String target = action.substring(OPEN_PAGE_PREFIX.length()).split("[/?]", 2)[0];
        return target.equalsIgnoreCase(pageId);
    }

    private static MenuItemStyle newSelectedItemStyle() {
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        int backgroundColor = resources.getSidemenuSelectedBackgroundColor();
        int textColor = resources.getSidemenuSelectedTextColor();
        return view -> {
            view.setBackgroundColor(backgroundColor);
            ((TextView) view.findViewById(R.id.side_bar_item_title)).setTextColor(textColor);
            return view;
        };
    }
}
