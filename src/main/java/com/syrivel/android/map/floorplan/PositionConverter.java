package com.syrivel.android.map.floorplan;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;

/**
 * Converts floor-plan pixels ("weird units") to latitude/longitude by inverting the affine
 * transform of the floor's geo configuration:
 * x = latX * lat + lonX * lon + offsetX, y = latY * lat + lonY * lon + offsetY.
 */
public class PositionConverter {

  private final FloorGeoConfiguration configuration;
  private final CompiledShapeBounds mapBounds;

  public PositionConverter(FloorGeoConfiguration configuration, CompiledShapeBounds mapBounds) {
    this.configuration = configuration;
    this.mapBounds = mapBounds;
  }

  /**
   * A configuration whose coefficients cannot be inverted gives NaN coordinates.
   */
  public LatLng fromWeirdUnits(float x, float y) {
    double determinant = configuration.getLatX() * configuration.getLonY() - configuration.getLonX() * configuration.getLatY();
    double dx = x - configuration.getOffsetX();
    double dy = y - configuration.getOffsetY();
    double latitude = (dx * configuration.getLonY() - configuration.getLonX() * dy) / determinant;
    double longitude = (configuration.getLatX() * dy - configuration.getLatY() * dx) / determinant;
    if (determinant == 0) {
      latitude = Double.NaN;
      longitude = Double.NaN;
    }
    return new LatLng(latitude, longitude);
  }

  public CompiledShapeBounds getMapBounds() {
    return mapBounds;
  }

}
