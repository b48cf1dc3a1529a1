/*
 * Builds one floor from compiled shape data. It first resolves a geo configuration, or a fake one,
 * then converts every shape's vertices to LatLng through PositionConverter. Shapes are sorted into
 * walls and booths, and finally every element is rescaled into world units. The converter needs
 * the configuration and map bounds before loadFloorPlan runs. vertexScaleRatio must be set before
 * scaleVertices, because FloorElement reads it back through getVertexScaleRatio.
 */
package com.syrivel.android.map.floorplan;

import android.graphics.PointF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;
import com.syrivel.android.map.floorplan.loader.CompiledShapeProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FloorPlan {

  private final List<FloorElement> walls = new ArrayList<>();
  private final List<FloorElement> booths = new ArrayList<>();
  private final HashMap<String, FloorElement> boothIndex = new HashMap<>();

  /**
   * True when the provider held no stored configuration for this floor id.
   */
  private final boolean fakeGeoConfiguration;
  private final FloorPlanProvider floorPlanProvider;
  private final String floorId;
  private final LatticePointNodeProvider latticePointNodeProvider;
  private final CompiledShapeBounds mapBounds;
  private PointF mapSize;
  private float vertexScaleRatio;
  private PointF mapWorldSize;
  private final PositionConverter converter;
  private FloorGeoConfiguration geoConfiguration;

  public FloorPlan(FloorPlanProvider floorPlanProvider, LatticePointNodeProvider latticePointNodeProvider,
      CompiledShapeProvider floorShape, String floorId) throws Exception {
    this.floorPlanProvider = floorPlanProvider;
    this.latticePointNodeProvider = latticePointNodeProvider;
    this.floorId = floorId;

    FloorGeoConfigurationProvider geoConfigurationProvider = floorPlanProvider.getGeoConfigurationProvider();
    geoConfiguration = geoConfigurationProvider.findByFloorId(floorId);
    fakeGeoConfiguration = geoConfiguration == null;
    // The fake configuration is added to the shared provider, so a later FloorPlan for the same id
    // finds it and is not marked fake.
    if (fakeGeoConfiguration) {
      geoConfiguration = geoConfigurationProvider.add(
          geoConfigurationProvider.newFakeConfiguration(floorId, (int) floorShape.getMapWidth(), (int) floorShape.getMapHeight()));
    }

    mapBounds = floorShape.getShapeBounds();
    converter = new PositionConverter(getGeoConfiguration(), mapBounds);
    LatLngBounds latLonBounds = loadFloorPlan(floorShape, converter);
    // Null only when the shape provider holds no shapes at all.
    if (latLonBounds == null) {
      throw new Exception("Unable to load floor plan: " + floorId);
    }

    mapSize = new PointF(floorShape.getMapWidth(), floorShape.getMapHeight());
    // The shorter side becomes 1 world unit: a 2000x1000 map gives a ratio of 1000 and a world
    // size of 2x1.
    vertexScaleRatio = Math.min(mapSize.x, mapSize.y);
    mapWorldSize = new PointF(mapSize.x / vertexScaleRatio, mapSize.y / vertexScaleRatio);
    // Gathers the unscaled coordinates of every element; it is used only by the log below.
    CompiledShapeBounds elementsBounds = new CompiledShapeBounds();
    for (FloorElement booth : getBooths()) {
      booth.scaleVertices(elementsBounds);
    }
    for (FloorElement wall : getWalls()) {
      wall.scaleVertices(elementsBounds);
    }

    Timber.e("\nmapBounds: " + mapBounds
        + "\nelementsBounds: " + elementsBounds
        + "\nfloorShape.mapSize: "
        + (int) floorShape.getMapWidth() + ", " + (int) floorShape.getMapHeight() + " ("
        + floorShape.getMapWidth() / vertexScaleRatio + ", " + floorShape.getMapHeight() / vertexScaleRatio + ")"
        + "\nopenGl.mapSize: " + mapWorldSize.x + ", " + mapWorldSize.y
        + "\ngetBooths(): " + getBooths().size()
        + "\ngetWalls(): " + getWalls().size());
  }

  public FloorPlanProvider getFloorPlanProvider() {
    return floorPlanProvider;
  }

  public float getVertexScaleRatio() {
    return vertexScaleRatio;
  }

  public float getWorldWidth() {
    return mapWorldSize.x;
  }

  public float getWorldHeight() {
    return mapWorldSize.y;
  }

  public double getAltitude() {
    return geoConfiguration.getAltitude();
  }

  public double getBearing() {
    return geoConfiguration.getBearingClockwiseRotation();
  }

  public String getFloorId() {
    return floorId;
  }

  public boolean isFakeGeoConfiguration() {
    return fakeGeoConfiguration;
  }

  public PositionConverter getConverter() {
    return converter;
  }

  public FloorGeoConfiguration getGeoConfiguration() {
    return geoConfiguration;
  }

  /**
   * Expects a point in world units and returns the first booth, in list order, whose scaled
   * vertices contain it according to GLClickableBitmapMarker.contains and whose id has a geo-zone
   * point (not -1) in the lattice provider; otherwise returns null.
   */
  public FloorElement getBoothFromPoint(PointF point) {
    for (FloorElement booth : booths) {
      if (GLClickableBitmapMarker.contains(point, booth.getVertices()) && getLatticePointProvider().getGeoZonePointOID(booth.getBoothId()) != -1) {
        return booth;
      }
    }
    return null;
  }

  public FloorElement getBoothById(String boothId) {
    return boothIndex.get(boothId);
  }

  @NonNull
  public LatticePointNodeProvider getLatticePointProvider() {
    return latticePointNodeProvider;
  }

  public List<FloorElement> getWalls() {
    return walls;
  }

  public List<FloorElement> getBooths() {
    return booths;
  }

  public PointF getMapSize() {
    return mapSize;
  }

  /**
   * Reads each shape's vertex buffer as x,y pairs and converts them to LatLng. Conversions
   * yielding NaN are dropped from the outline and from the bounds, but the element still receives
   * the full vertex buffer.
   */
  private LatLngBounds loadFloorPlan(CompiledShapeProvider floorShape, final PositionConverter converter) {
    LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

    for (int i = 0; i < floorShape.size(); i++) {

      float[] vertex = floorShape.getVertexBuffer(i);
      List<LatLng> elementLatLonVertices = new ArrayList<>();
      for (int j = 0; j < vertex.length; j += 2) {
        LatLng geoPosition = converter.fromWeirdUnits(vertex[j], vertex[j + 1]);

        if (!Double.isNaN(geoPosition.latitude) && !Double.isNaN(geoPosition.longitude)) {
          elementLatLonVertices.add(geoPosition);
          latLngBoundsBuilder.include(geoPosition);
        }
      }

      // Points of a skipped shape have already been included in the bounds.
      if (elementLatLonVertices.size() < 2) {
        continue;
      }

      String boothId = floorShape.getShapeForeignID(i);
      if (boothId.equalsIgnoreCase("")) {
        continue;
      }

      int shapeType = floorShape.getShapeColorType(i);
      BoothType type = getType(boothId, shapeType);
      FloorElement element = new FloorElement(this, type, boothId, elementLatLonVertices, floorShape.getVertexBuffer(i),
          floorShape.getIndicesBuffer(i), floorShape.getTexts(i), getShapeColor(shapeType, floorShape.getShapeColor(i)));

      // After getType, a CUSTOM type means the id contains "wall"; a wall-named shape with any
      // other type is stored as a booth.
      if (type == BoothType.CUSTOM) {
        walls.add(element);
      } else {
        booths.add(element);
        // A duplicate id replaces the earlier entry in the index, while both elements stay in the
        // booths list.
        boothIndex.put(element.getBoothId(), element);
      }
    }

    return floorShape.size() == 0 ? null : latLngBoundsBuilder.build();
  }

  @ColorInt
  private int getShapeColor(int shapeType, int defaultColor) {
    if (shapeType == BoothType.NORMAL_BOOTH.toByte()) {
      return getFloorPlanProvider().getNormalBoothColor();
    } else if (shapeType == BoothType.EMPTY_BOOTH.toByte()) {
      return getFloorPlanProvider().getEmptyBoothColor();
    } else if (shapeType == BoothType.FEATURED_BOOTH.toByte()) {
      return getFloorPlanProvider().getFeaturedBoothColor();
    } else {
      return defaultColor;
    }
  }

  /**
   * A CUSTOM shape stays CUSTOM only when its lower-cased id contains "wall": "Wall_12" stays
   * CUSTOM, "B12" becomes NORMAL_BOOTH.
   */
  private BoothType getType(String boothId, int shapeType) {
    boolean isWall = boothId.toLowerCase().contains("wall");
    if (!isWall && shapeType == BoothType.CUSTOM.toByte()) {
      shapeType = BoothType.NORMAL_BOOTH.toByte();
    }

    return BoothType.fromByte(shapeType);
  }

  public CompiledShapeBounds getMapBounds() {
    return mapBounds;
  }

}
