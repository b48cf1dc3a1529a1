package com.syrivel.android.map.floorplan.route;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorElement;

/**
 * A route end point: a position on a floor, optionally tied to a booth or geo zone (foreign id).
 */
public class RouteMakerPosition extends PointF {

  private final String floorId;
  private final String foreignId;
  private final String positionName;
  private final boolean booth;

  /**
   * Position at the centre of a booth.
   */
  public RouteMakerPosition(FloorElement floorElement) {
    this(floorElement.getCenter(), floorElement.getFloorId(), floorElement.getBoothId(), null, true);
  }

  public RouteMakerPosition(PointF point, String floorId) {
    this(point, floorId, null, null, false);
  }

  public RouteMakerPosition(PointF point, String floorId, String foreignId) {
    this(point, floorId, foreignId, null, false);
  }

  public RouteMakerPosition(PointF point, String floorId, String foreignId, String positionName) {
    this(point, floorId, foreignId, positionName, false);
  }

  private RouteMakerPosition(PointF point, String floorId, String foreignId, String positionName, boolean booth) {
    super(point.x, point.y);
    this.floorId = floorId;
    this.foreignId = foreignId;
    this.positionName = positionName;
    this.booth = booth;
  }

  public RouteMakerPosition copy() {
    return new RouteMakerPosition(this, floorId, foreignId, positionName, booth);
  }

  public String getFloorId() {
    return floorId;
  }

  public String getForeignId() {
    return foreignId;
  }

  public String getPositionName() {
    return positionName;
  }

  public boolean isSameFloorPlan(String otherFloorId) {
    return floorId != null && floorId.equals(otherFloorId);
  }

  /**
   * True only for positions made from a booth.
   */
  public boolean isBooth() {
    return booth;
  }

}
