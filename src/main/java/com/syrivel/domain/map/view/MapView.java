package com.syrivel.domain.map.view;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.Rect;

/**
 * The floorplan view the browsing-mode presenter drives.
 */
public interface MapView extends EventListener {

    void loadFloorplan(String floorplanName);

    void clearBoothSelection();

    /**
     * Centers the view on the map point (x, y).
     */
    void centerMap(float x, float y);

    void load(IBundle bundle);

    void save(IBundle bundle);

    /**
     * Takes back the costly objects saved by saveExpensiveObject before a configuration change.
     */
    void loadExpensiveObject(IObjectBundle bundle);

    void saveExpensiveObject(IObjectBundle bundle);

    void focusOnBooth(String boothForeignID);

    /**
     * Frames the rect so that it fills the given proportion of the screen.
     */
    void focusOnRect(Rect rect, float screenProportion);
}
