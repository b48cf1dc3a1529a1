/*
 * Keeps an in-memory list of per-floor geo configurations. Entries are looked up by floor plan
 * name. A fallback builder copies a fixed default but takes the caller's floor id and image size.
 * FloorPlan adds such fallbacks through add, so later lookups for the same floor find them.
 */
package com.syrivel.android.map.floorplan;

import java.util.ArrayList;
import java.util.List;

public class FloorGeoConfigurationProvider {

  private final List<FloorGeoConfiguration> floorGeoConfigurations = new ArrayList<>();

  @SuppressWarnings("PMD.MagicNumber")
  private final FloorGeoConfiguration DEFAULT_CONFIGURATION =
      new FloorGeoConfiguration("", 0, -3170461.0664991, 1913131.1239992, -1447000.5728605,
          -2070409.6878818, 37853528.771053, -239514339.25246, 1098, 832, 34.013619645408, 123);

  public FloorGeoConfiguration add(FloorGeoConfiguration floorGeoConfiguration) {
    floorGeoConfigurations.add(floorGeoConfiguration);
    return floorGeoConfiguration;
  }

  /**
   * Linear search where the first match wins among duplicates; returns null when no name matches.
   */
  public FloorGeoConfiguration findByFloorId(String floorId) {
    for (FloorGeoConfiguration floorGeoConfiguration : floorGeoConfigurations) {
      if (floorId.equals(floorGeoConfiguration.getFloorPlanName())) {
        return floorGeoConfiguration;
      }
    }
    return null;
  }

  /**
   * Passes height before width because that is the constructor's parameter order.
   */
  public FloorGeoConfiguration newFakeConfiguration(String floorId, int width, int height) {
    return new FloorGeoConfiguration(floorId,
        DEFAULT_CONFIGURATION.getAltitude(),
        DEFAULT_CONFIGURATION.getLatX(),
        DEFAULT_CONFIGURATION.getLatY(),
        DEFAULT_CONFIGURATION.getLonX(),
        DEFAULT_CONFIGURATION.getLonY(),
        DEFAULT_CONFIGURATION.getOffsetX(),
        DEFAULT_CONFIGURATION.getOffsetY(),
        height,
        width,
        DEFAULT_CONFIGURATION.getPixelsPerMeter(),
        DEFAULT_CONFIGURATION.getBearingClockwiseRotation());
  }

}
