/*
 * Loads FloorPlans lazily, caches them by floor id, and supplies booth and map colors read once
 * from EditionPackageResources. The constructor seeds the cache with every floor id from the links
 * provider, each mapped to null. Keys therefore list the known floors, while values stay null
 * until getFloor loads them. Loading builds a lattice point provider and a compiled shape provider
 * from asset names derived from the floor id. It then constructs a FloorPlan, which calls back
 * here for geo configurations and booth colors.
 */
package com.syrivel.android.map.floorplan;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.syrivel.android.map.floorplan.loader.CompiledShapeProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.loader.LinksBetweenFloorsProvider;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.map.coordinate.MapPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class FloorPlanProvider {

  private static final String FLOORPLAN_FILE_PREFIX = "floorplan";
  private static final String LATTICE_POINT_FILE_PREFIX = "";
  private static final String FILE_EXTENSION = "compile";

  /**
   * A null value marks a floor that is known but not yet loaded.
   */
  private final HashMap<String, FloorPlan> floorPlanIndex = new HashMap<>();

  private final Context context;
  private final LinksBetweenFloorsProvider linkerNodeProvider;
  private final FloorGeoConfigurationProvider geoConfigurationProvider;
  private final int backgroundColor;
  private final int emptyBoothColor;
  private final int normalBoothColor;
  private final int featuredBoothColor;
  private final int boothTextColor;
  private final int routeColor;
  private final int favoriteBoothColor;
  private final int visitedBoothColor;
  private final int outlineBoothColor;

  public FloorPlanProvider(Context context, FloorGeoConfigurationProvider geoConfigurationProvider) {
    this.context = context;
    this.geoConfigurationProvider = geoConfigurationProvider;

    linkerNodeProvider = new LinksBetweenFloorsProvider(context);
    try {
      String[] floorIds = linkerNodeProvider.getFloorIds();
      for (String floorId : floorIds) {
        floorPlanIndex.put(floorId, null);
      }
    } catch (NullPointerException e) {
      Timber.e(e);
    }

    EditionPackageResources epr = EditionPackageResources.Companion.getInstance();
    backgroundColor = epr.getMapBackgroundColor();
    emptyBoothColor = epr.getMapBoothEmptyColor();
    normalBoothColor = epr.getMapBoothColor();
    featuredBoothColor = epr.getMapBoothFeaturedColor();
    boothTextColor = epr.getMapBoothTextColor();
    routeColor = epr.getMapRouteColor();
    favoriteBoothColor = epr.getMapBoothFavoriteIconColor();
    visitedBoothColor = epr.getMapBoothVisitedIconColor();
    outlineBoothColor = epr.getMapOutlineBoothColor();
  }

  @ColorInt
  public int getBackgroundColor() {
    return backgroundColor;
  }

  @ColorInt
  public int getEmptyBoothColor() {
    return emptyBoothColor;
  }

  @ColorInt
  public int getNormalBoothColor() {
    return normalBoothColor;
  }

  @ColorInt
  public int getFeaturedBoothColor() {
    return featuredBoothColor;
  }

  @ColorInt
  public int getBoothTextColor() {
    return boothTextColor;
  }

  @ColorInt
  public int getRouteColor() {
    return routeColor;
  }

  @ColorInt
  public int getFavoriteBoothColor() {
    return favoriteBoothColor;
  }

  @ColorInt
  public int getVisitedBoothColor() {
    return visitedBoothColor;
  }

  @ColorInt
  public int getOutlineBoothColor() {
    return outlineBoothColor;
  }

  public LinksBetweenFloorsProvider getLinker() {
    return linkerNodeProvider;
  }

  /**
   * Counts known floors, loaded or not.
   */
  public boolean hasManyFloors() {
    return floorPlanIndex.size() > 1;
  }

  public String[] getFloorIds() {
    return linkerNodeProvider.getFloorIds();
  }

  public FloorGeoConfigurationProvider getGeoConfigurationProvider() {
    return geoConfigurationProvider;
  }

  /**
   * Uses the first floor id in the links provider's order.
   */
  public FloorPlan getDefaultFloor() {
    return getFloor(getFloorIds()[0]);
  }

  public FloorPlan getFloor(String floorId) {
    FloorPlan floorPlan = floorPlanIndex.get(floorId);
    // Null entries and unknown ids both trigger a load; a failed load returns null, is not cached,
    // and is retried on the next call.
    return floorPlan == null ? loadFloorPlanById(floorId) : floorPlan;
  }

  private FloorPlan loadFloorPlanById(String floorId) {
    FloorPlan floorPlan = null;
    try {
      LatticePointNodeProvider latticePointNodeProvider = new LatticePointNodeProvider(context, getLatticePointAssetFileName(floorId));
      CompiledShapeProvider floorShape = new CompiledShapeProvider(context, getFloorPlanAssetFileName(floorId));

      floorPlan = new FloorPlan(this, latticePointNodeProvider, floorShape, floorId);
      // A successfully loaded unknown id is added too, which raises the count used by
      // hasManyFloors.
      floorPlanIndex.put(floorId, floorPlan);
    } catch (Exception e) {
      Timber.e(e);
    }
    return floorPlan;
  }

  /**
   * The first pass searches only floors already loaded, with no loading. The second pass loads
   * unloaded floors one by one until one holds the booth. HashMap order decides which floor is
   * tried first, and every floor loaded along the way stays cached.
   */
  public FloorElement getBoothById(String boothId) {
    FloorElement booth;

    Set<Map.Entry<String, FloorPlan>> entries = floorPlanIndex.entrySet();
    boolean hasUnloadedFloor = false;
    for (Map.Entry<String, FloorPlan> entry : entries) {
      FloorPlan floorPlan = entry.getValue();

      if (floorPlan != null) {
        booth = floorPlan.getBoothById(boothId);
        if (booth != null) {
          return booth;
        }
      } else {
        hasUnloadedFloor = true;
      }
    }

    if (hasUnloadedFloor) {
      for (Map.Entry<String, FloorPlan> entry : entries) {
        // getFloor only replaces values of existing keys, which is not a structural change, so
        // iterating the entry set can continue.
        booth = entry.getValue() == null ? getFloor(entry.getKey()).getBoothById(boothId) : null;
        if (booth != null) {
          return booth;
        }
      }
    }

    return null;
  }

  public FloorElement getBoothFromMapPosition(MapPosition mapPosition) {
    FloorPlan floor = getFloor(mapPosition.getFloorplanName());
    // Divides shape-unit coordinates by the floor's ratio, as scaleVertices does: with a ratio of
    // 1000, (1500,500) becomes (1.5,0.5).
    return floor.getBoothFromPoint(new PointF(mapPosition.getX() / floor.getVertexScaleRatio(), mapPosition.getY() / floor
        .getVertexScaleRatio()));
  }

  private String getLatticePointAssetFileName(String floorId) {
    return appendExtension(appendPrefix(floorId, LATTICE_POINT_FILE_PREFIX));
  }

  private String getFloorPlanAssetFileName(String floorId) {
    return appendExtension(appendPrefix(floorId, FLOORPLAN_FILE_PREFIX));
  }

  /**
   * Prepends the prefix and a dot unless the name already starts with the prefix, so "level1" with
   * "floorplan" becomes "floorplan.level1", and appendExtension then gives
   * "floorplan.level1.compile".
   */
  private String appendPrefix(@NonNull String fileName, @NonNull String prefix) {
    if (!fileName.startsWith(prefix)) {
      fileName = prefix + "." + fileName;
    }
    return fileName;
  }

  private String appendExtension(@NonNull String fileName) {
    return fileName.endsWith(FILE_EXTENSION) ? fileName : fileName + "." + FILE_EXTENSION;
  }

}
