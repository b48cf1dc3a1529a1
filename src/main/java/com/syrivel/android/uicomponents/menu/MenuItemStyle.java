/*
 * Maps a menu item view to a styled view; NULL returns it unchanged.
 */
package com.syrivel.android.uicomponents.menu;

import android.view.View;

/**
 * Styles menu items.
 */
public interface MenuItemStyle {

    MenuItemStyle NULL = view -> view;

    View applyTo(View menuItemViewModel);

}
