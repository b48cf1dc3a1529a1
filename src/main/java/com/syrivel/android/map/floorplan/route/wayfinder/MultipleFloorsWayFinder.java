package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.loader.LinksBetweenFloorsProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.astar.AStarResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Route between positions on different floors: A* over the warp points that link the floors, then
 * A* over each floor's lattice from where the route enters the floor to where it leaves it.
 */
public class MultipleFloorsWayFinder {

  private final FloorPlanProvider floorPlanProvider;
  private final RouteMakerPosition from;
  private final RouteMakerPosition to;

  public MultipleFloorsWayFinder(FloorPlanProvider floorPlanProvider, RouteMakerPosition from, RouteMakerPosition to) {
    this.floorPlanProvider = floorPlanProvider;
    this.from = from;
    this.to = to;
  }

  /**
   * One FloorPath per floor walked, in walking order, or an empty list when no route is found.
   */
  public List<FloorPath> execute() {
    List<FloorPath> result = new ArrayList<>();
    LinksBetweenFloorsProvider linker = floorPlanProvider.getLinker();
    if (linker == null) {
      return result;
    }
    short startWarp = linker.getClosestPointOID(from.getFloorId(), from);
    short endWarp = linker.getClosestPointOID(to.getFloorId(), to);
    if (startWarp == -1 || endWarp == -1) {
      return result;
    }
    List<Short> warps;
    if (startWarp == endWarp) {
      warps = new ArrayList<>();
      warps.add(startWarp);
    } else {
      warps = new AStarResolver(linker, startWarp, endWarp).resolvePath();
      if (warps == null) {
        return result;
      }
    }

    // Split the warp path into floor legs: a leg ends at the last warp point before a floor change.
    String legFloorId = from.getFloorId();
    PointF legStart = from;
    String legStartForeignId = FloorWayFinderHelper.foreignIdOf(from);
    PointF lastWarpPoint = null;
    for (Short warp : warps) {
      String warpFloorId = linker.getFloorNameByWarpID(warp);
      PointF warpPoint = linker.getNode(warp);
      if (!warpFloorId.equals(legFloorId)) {
        if (lastWarpPoint == null || !addLeg(result, legFloorId, legStart, legStartForeignId, lastWarpPoint, null, false)) {
          return new ArrayList<>();
        }
        legFloorId = warpFloorId;
        legStart = warpPoint;
        legStartForeignId = null;
      }
      lastWarpPoint = warpPoint;
    }
    if (!legFloorId.equals(to.getFloorId())
        || !addLeg(result, legFloorId, legStart, legStartForeignId, to, FloorWayFinderHelper.foreignIdOf(to), true)) {
      return new ArrayList<>();
    }
    return result;
  }

  private boolean addLeg(List<FloorPath> legs, String floorId, PointF start, String startForeignId, PointF end,
      String endForeignId, boolean lastLeg) {
    FloorPlan floorPlan = floorPlanProvider.getFloor(floorId);
    if (floorPlan == null) {
      return false;
    }
    List<PointF> path = FloorWayFinderHelper.findPath(floorPlan.getLatticePointProvider(), start, startForeignId, end,
        endForeignId);
    if (path == null) {
      return false;
    }
    legs.add(new FloorPath(floorId, path,
        legs.isEmpty() ? FloorPath.StartPointType.START : FloorPath.StartPointType.PREVIOUS_HALL,
        lastLeg ? FloorPath.EndPointType.END : FloorPath.EndPointType.NEXT_HALL));
    return true;
  }
}
