package com.syrivel.domain.map.view;

/**
 * The way-finding bar: shows the origin and destination of the current route.
 */
public interface WayFindingBarView {

    /**
     * Opens an empty way-finding screen.
     */
    void openWayFindingView();

    void setWayFindingOrigin(String positionName);

    void setWayFindingDestination(String positionName);
}
