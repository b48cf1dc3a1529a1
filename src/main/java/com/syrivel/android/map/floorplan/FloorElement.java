/*
 * Holds one shape of a floor plan, either a booth or a wall, with its geographic outline, its raw
 * 2D vertex buffer, triangle indices, labels and fill color. FloorPlan constructs each element and
 * then calls scaleVertices once. That call divides the vertices by the floor's vertex scale ratio,
 * widens them to x,y,0 triples, and records the center, world size and bounding quad. getAngle,
 * getCenter, getWorldSize and getFloorElementVerticesBounds only give meaningful results after
 * that call.
 */
package com.syrivel.android.map.floorplan;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;

import java.util.List;

public class FloorElement {

  /**
   * Two triangles, (0,1,2) and (2,1,3), cover the four corners of floorElementVerticesBounds,
   * whose order is top-left, top-right, bottom-left, bottom-right.
   */
  public static final char[] FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES = new char[]{0, 1, 2, 2, 1, 3};

  @SuppressWarnings("PMD.MagicNumber")
  private static final int FIVE_VERTICES = 5 * 3;

  private final BoothType elementType;
  private final String boothId;
  @NonNull
  private final List<LatLng> points;
  private final String[] texts;
  private final FloorPlan floorPlan;
  private final int color;
  /**
   * Before scaleVertices this holds packed x,y pairs in shape units; afterwards it holds x,y,z
   * triples in world units with z always 0.
   */
  private float[] vertices;
  private short[] indices;
  private PointF worldSize = new PointF();
  private PointF center = new PointF();
  /**
   * Stays null until scaleVertices runs.
   */
  private float[] floorElementVerticesBounds;
  private boolean visible = true;

  public FloorElement(FloorPlan floorPlan, BoothType elementType, String boothId, @NonNull List<LatLng> points,
      float[] vertices, short[] indices, String[] texts, int color) {
    this.floorPlan = floorPlan;
    this.elementType = elementType;
    this.boothId = boothId;
    this.points = points;
    this.texts = texts;
    this.color = color;

    this.vertices = vertices;
    this.indices = indices;
  }

  public void scaleVertices(CompiledShapeBounds mapBounds) {
    // Each 2-float input vertex becomes 3 floats, so 8 floats (4 vertices) become 12.
    float[] newVertices = new float[this.vertices.length + this.vertices.length / 2];
    CompiledShapeBounds elementBounds = new CompiledShapeBounds();
    for (int xIndex = 0, zIndex = 0; xIndex < this.vertices.length; xIndex += 2, zIndex += 3) {
      // The caller's bounds receive the unscaled coordinates, so they accumulate shape units
      // across all elements.
      mapBounds.include(this.vertices[xIndex], this.vertices[xIndex + 1]);

      // Dividing by the ratio maps the shorter map side onto 1: with a 2000x1000 map the ratio is
      // 1000, so (1500,500) becomes (1.5,0.5).
      this.vertices[xIndex] = this.vertices[xIndex] / floorPlan.getVertexScaleRatio();
      this.vertices[xIndex + 1] = this.vertices[xIndex + 1] / floorPlan.getVertexScaleRatio();

      newVertices[zIndex] = this.vertices[xIndex];
      newVertices[zIndex + 1] = this.vertices[xIndex + 1];
      newVertices[zIndex + 2] = 0;

      // Element bounds use the scaled values, so center and world size are in world units.
      elementBounds.include(this.vertices[xIndex], this.vertices[xIndex + 1]);
    }
    this.vertices = newVertices;
    center.set(elementBounds.centerX(), elementBounds.centerY());
    worldSize.set(elementBounds.width(), elementBounds.height());

    // Axis-aligned box corners at z 0, ordered to match FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES.
    floorElementVerticesBounds = new float[] { elementBounds.left, elementBounds.top, 0, elementBounds.right, elementBounds.top, 0,
        elementBounds.left, elementBounds.bottom, 0, elementBounds.right, elementBounds.bottom, 0 };
  }

  /**
   * Walks consecutive vertex pairs with stride 3, keeps the longest edge, and returns its
   * direction in degrees folded into 0 to 180; the closing edge from last to first is not checked.
   * An edge (0,0)->(0,-2) gives atan2(-2,0) = -90, returned as 90; with no edge longer than zero
   * the line stays all zeros and the result is 0.
   */
  public float getAngle() {
    float[] longestOrientedLine = new float[4];
    double longestLineWeight = 0d;
    for (int i = 0; i <= this.vertices.length - 6; i += 3) {
      float x1 = this.vertices[i];
      float x2 = this.vertices[i + 3];
      float y1 = this.vertices[i + 1];
      float y2 = this.vertices[i + 4];

      double weight = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
      // Strict comparison keeps the first of equally long edges.
      if (longestLineWeight < weight) {
        longestLineWeight = weight;
        longestOrientedLine = new float[] { x1, y1, x2, y2 };
      }
    }

    float angle = (float) Math.toDegrees(Math.atan2(longestOrientedLine[3] - longestOrientedLine[1], longestOrientedLine[2] - longestOrientedLine[0]));
    return angle < 0 ? angle + 180 : angle;
  }

  @ColorInt
  public int getColor() {
    return color;
  }

  public String[] getTexts() {
    return texts;
  }

  /**
   * True only if the labels joined together are non-empty, so {"", ""} gives false.
   */
  public boolean hasText() {
    if (texts.length == 0) {
      return false;
    }

    CharSequence join = TextUtils.join("", texts);
    return !TextUtils.isEmpty(join);
  }

  /**
   * Uses the first label, or an empty string when there are none.
   */
  public String getShortLabel() {
    return texts.length == 0 ? "" : texts[0];
  }

  public PointF getWorldSize() {
    return worldSize;
  }

  public float[] getVertices() {
    return vertices;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean visible() {
    return visible;
  }

  public short[] getIndices() {
    return indices;
  }

  public PointF getCenter() {
    return center;
  }

  public BoothType getType() {
    return elementType;
  }

  public String getBoothId() {
    return boothId;
  }

  public String getFloorId() {
    return floorPlan.getFloorId();
  }

  @NonNull
  public List<LatLng> getPoints() {
    return points;
  }

  public float[] getFloorElementVerticesBounds() {
    return floorElementVerticesBounds;
  }

  public FloorPlan getFloorPlan() {
    return floorPlan;
  }

}
