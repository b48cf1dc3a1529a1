package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.astar.AStarResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the lattice of one floor between two points with A*.
 */
final class FloorWayFinderHelper {

  private FloorWayFinderHelper() {
  }

  /**
   * Lattice point of a position: a booth's own point when known, else the closest point.
   */
  static short latticePointOf(LatticePointNodeProvider lattice, PointF point, String foreignId) {
    short oid = -1;
    if (foreignId != null && !foreignId.isEmpty()) {
      oid = lattice.getGeoZonePointOID(foreignId);
    }
    if (oid == -1) {
      oid = lattice.getClosestPointOID(point);
    }
    return oid;
  }

  static String foreignIdOf(RouteMakerPosition position) {
    return position.isBooth() ? position.getForeignId() : null;
  }

  /**
   * Points from start to end on one floor (new PointF instances), or null when no way exists.
   * Points that are not lattice points (free positions) are added at both ends.
   */
  static List<PointF> findPath(LatticePointNodeProvider lattice, PointF start, String startForeignId, PointF end,
      String endForeignId) {
    short startOID = latticePointOf(lattice, start, startForeignId);
    short endOID = latticePointOf(lattice, end, endForeignId);
    if (startOID == -1 || endOID == -1) {
      return null;
    }

    List<Short> oids;
    if (startOID == endOID) {
      oids = new ArrayList<>();
      oids.add(startOID);
    } else {
      oids = new AStarResolver(lattice, startOID, endOID).resolvePath();
      if (oids == null) {
        return null;
      }
    }

    List<PointF> path = new ArrayList<>(oids.size() + 2);
    if (startForeignId == null && !lattice.getNode(startOID).equals(start.x, start.y)) {
      path.add(new PointF(start.x, start.y));
    }
    for (Short oid : oids) {
      PointF node = lattice.getNode(oid);
      path.add(new PointF(node.x, node.y));
    }
    if (endForeignId == null && !lattice.getNode(endOID).equals(end.x, end.y)) {
      path.add(new PointF(end.x, end.y));
    }
    return path;
  }
}
