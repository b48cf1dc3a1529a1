package com.syrivel.domain.map.provider;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.Rect;

/**
 * Floorplans of the edition: their names, size and the way-finding graphs (lattice points per
 * floorplan, warp points between floorplans).
 */
public interface FloorplanProvider {

    LatticePointNodeProvider getLatticePointProvider(String floorplan);

    FloorplanLinkerNodeProvider getFloorplanLinker();

    String getDefaultFloorplanName();

    String[] getFloorplanNames();

    int getFloorplanCount();

    /**
     * Size of the floorplan drawing, from (0, 0) to (width, height).
     */
    Rect getFloorplanRect(String floorplanName);
}
