package com.syrivel.domain.map.view;

/**
 * The search bar: shows the searched location and opens the search and way-finding screens.
 */
public interface SearchBarView {

    void openSearch();

    /**
     * Opens the way-finding screen, filled with the current route or search.
     */
    void displayWayFindingView();

    void setText(String text);

    void setClearButtonVisible();

    void setClearButtonInvisible();
}
