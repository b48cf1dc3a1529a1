/*
 * Builds a route when both positions are on one floor: execute looks the floor up by the start
 * position's floor id, runs FloorWayFinderHelper.findPath over its lattice, and wraps the points
 * in one FloorPath marked START and END.
 */
package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Route between two positions on the same floor (positions in floor-plan pixels).
 */
public class SingleFloorWayFinder {

  private final FloorPlanProvider floorPlanProvider;
  private final RouteMakerPosition from;
  private final RouteMakerPosition to;

  public SingleFloorWayFinder(FloorPlanProvider floorPlanProvider, RouteMakerPosition from, RouteMakerPosition to) {
    this.floorPlanProvider = floorPlanProvider;
    this.from = from;
    this.to = to;
  }

  /**
   * One FloorPath, or an empty list when no route is found.
   */
  public List<FloorPath> execute() {
    List<FloorPath> result = new ArrayList<>();
    FloorPlan floorPlan = floorPlanProvider.getFloor(from.getFloorId());
    if (floorPlan == null) {
      return result;
    }
    // Booth positions pass their foreign id, so the booth's own lattice point is used; other
    // positions snap to the closest lattice point and are kept as extra end points.
    List<PointF> path = FloorWayFinderHelper.findPath(floorPlan.getLatticePointProvider(),
        from, FloorWayFinderHelper.foreignIdOf(from), to, FloorWayFinderHelper.foreignIdOf(to));
    // Null means no lattice point was found or A* found no way; the list then stays empty.
    if (path != null) {
      result.add(new FloorPath(floorPlan.getFloorId(), path, FloorPath.StartPointType.START, FloorPath.EndPointType.END));
    }
    return result;
  }
}
