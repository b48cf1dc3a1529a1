package com.syrivel.atouch.infrastructure.map.mapprovider;

import com.syrivel.domain.map.utils.Rect;

/**
 * Size of the floorplan drawings the map shows.
 */
public interface MapAreaSizeProvider {

    /**
     * Rectangle from (0, 0) to the drawing's (width, height).
     */
    Rect getFloorplanRect(String floorplan);
}
