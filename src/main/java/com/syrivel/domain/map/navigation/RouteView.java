package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.utils.Rect;

/**
 * The map as seen by the steps of a route: shows the current/next booth labels and moves the view
 * to the step.
 */
public interface RouteView {

    /**
     * currentBooth is null for the leg that starts at the user's position; nextBooth is null at the
     * destination. index is the 1-based number of the current step.
     */
    void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int index);

    void switchFloorplan(String floorplanName);

    /**
     * Frames the rect so that it fills the given proportion of the screen.
     */
    void focusOnRect(Rect rect, float screenProportion);

    void focusOnBooth(String boothForeignID, boolean animate);
}
