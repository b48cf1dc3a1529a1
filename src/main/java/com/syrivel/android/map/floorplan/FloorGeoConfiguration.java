/*
 * Immutable georeference record for one floor: the constructor stores each argument as given, with
 * no checks, and each getter returns its field unchanged. PositionConverter reads the four lat/lon
 * coefficients and the two offsets to turn floor-plan pixels back into latitude and longitude.
 */
package com.syrivel.android.map.floorplan;

/**
 * Georeference of one floor: the affine coefficients that map latitude/longitude to floor-plan
 * pixels, the image size, the scale and the bearing of the floor.
 */
public class FloorGeoConfiguration {

  private final String floorPlanName;
  private final double altitude;
  /**
   * With latY, lonX and lonY this forms a 2x2 matrix; if latX * lonY equals lonX * latY it cannot
   * be inverted and PositionConverter returns NaN coordinates.
   */
  private final double latX;
  private final double latY;
  private final double lonX;
  private final double lonY;
  private final double offsetX;
  private final double offsetY;
  private final double imageHeight;
  private final double imageWidth;
  private final double pixelsPerMeter;
  private final double bearingClockwiseRotation;

  /**
   * Height comes before width in this argument list, so callers passing the image size must keep
   * that order.
   */
  public FloorGeoConfiguration(String floorPlanName, double altitude, double latX, double latY, double lonX, double lonY,
      double offsetX, double offsetY, double imageHeight, double imageWidth, double pixelsPerMeter,
      double bearingClockwiseRotation) {
    this.floorPlanName = floorPlanName;
    this.altitude = altitude;
    this.latX = latX;
    this.latY = latY;
    this.lonX = lonX;
    this.lonY = lonY;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.imageHeight = imageHeight;
    this.imageWidth = imageWidth;
    this.pixelsPerMeter = pixelsPerMeter;
    this.bearingClockwiseRotation = bearingClockwiseRotation;
  }

  public String getFloorPlanName() {
    return floorPlanName;
  }

  public double getAltitude() {
    return altitude;
  }

  public double getLatX() {
    return latX;
  }

  public double getLatY() {
    return latY;
  }

  public double getLonX() {
    return lonX;
  }

  public double getLonY() {
    return lonY;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public double getImageHeight() {
    return imageHeight;
  }

  public double getImageWidth() {
    return imageWidth;
  }

  public double getPixelsPerMeter() {
    return pixelsPerMeter;
  }

  public double getBearingClockwiseRotation() {
    return bearingClockwiseRotation;
  }

}
