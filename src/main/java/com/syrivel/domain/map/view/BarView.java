package com.syrivel.domain.map.view;

/**
 * The map's top area, which shows either the search bar or the way-finding bar.
 */
public interface BarView {

    void hideSearchBar();

    void displaySearchBar();

    void hideWayFindingBar();

    void displayWayFindingBar();
}
