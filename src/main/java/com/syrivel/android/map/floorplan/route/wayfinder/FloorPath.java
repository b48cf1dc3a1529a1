/*
 * One floor's leg of a route, built by the way finders: the constructor computes the bounds once
 * from the given points, and copy() makes a duplicate with new point objects and its own bounds.
 */
package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * One floor's leg of a route: the points walked on that floor, their bounds and how the leg starts
 * and ends (route end points or a change of floor).
 */
public class FloorPath {

  /**
   * Set by MultipleFloorsWayFinder: START for the first leg, PREVIOUS_HALL for a leg that starts
   * on a floor the route has just entered.
   */
  public enum StartPointType {
    START, PREVIOUS_HALL
  }

  /**
   * END on the route's last leg, NEXT_HALL when the route continues on another floor.
   */
  public enum EndPointType {
    END, NEXT_HALL
  }

  private final String floorId;
  private final List<PointF> path;
  private final CompiledShapeBounds bounds;
  private final StartPointType startPointType;
  private final EndPointType endPointType;

  public FloorPath(String floorId, List<PointF> path, StartPointType startPointType, EndPointType endPointType) {
    this.floorId = floorId;
    this.path = path;
    this.startPointType = startPointType;
    this.endPointType = endPointType;
    // An empty path leaves the bounds empty, with every edge at 0.
    this.bounds = new CompiledShapeBounds();
    for (PointF point : path) {
      bounds.include(point.x, point.y);
    }
  }

  private FloorPath(FloorPath source) {
    this.floorId = source.floorId;
    // New PointF objects, so moving a point in the copy leaves the source path unchanged.
    this.path = new ArrayList<>(source.path.size());
    for (PointF point : source.path) {
      this.path.add(new PointF(point.x, point.y));
    }
    this.bounds = new CompiledShapeBounds(source.bounds);
    this.startPointType = source.startPointType;
    this.endPointType = source.endPointType;
  }

  public FloorPath copy() {
    return new FloorPath(this);
  }

  public String getFloorId() {
    return floorId;
  }

  /**
   * Returns the stored list itself; changing it does not update the bounds taken at construction.
   */
  public List<PointF> getPath() {
    return path;
  }

  public CompiledShapeBounds getBounds() {
    return bounds;
  }

  public StartPointType getStartPointType() {
    return startPointType;
  }

  public EndPointType getEndPointType() {
    return endPointType;
  }

  /**
   * Null on an empty path, as is getEndPosition.
   */
  public PointF getStartPosition() {
    return path.isEmpty() ? null : path.get(0);
  }

  public PointF getEndPosition() {
    return path.isEmpty() ? null : path.get(path.size() - 1);
  }

}
