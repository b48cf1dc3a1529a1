/*
 * Holds the placement data for one hall: floorplan name, altitude, geographic and pixel
 * calibration values, original image size and a clockwise bearing rotation. The constructor is
 * package-private, so only code in this package can create one, and values are read through
 * getters with no setters. A configuration therefore does not change after it is created.
 */
package com.syrivel.android.geolocation.polestar.configuration;

/**
 * Simple holder with pole star configuration
 */
@SuppressWarnings("UnusedDeclaration")
public class PoleStarHallConfiguration {
    /**
     * Every numeric field is a primitive double, so a value stored here can never be null.
     */
    private  String floorplanName;
    private double altitude;
    private double pixelsPerMeter;
    private double latX;
    private double latY;
    private double lonX;
    private double lonY;
    private double offsetX;
    private double offsetY;
    private double originalImageWidth;
    private double originalImageHeight;
    private double bearingClockwiseRotation;

    /**
     * Only available for Builder, direct construction is not acceptable.
     */
    PoleStarHallConfiguration(String floorplanName, double altitude, double pixelsPerMeter, double latX, double latY,
                              double lonX, double lonY, double offsetX, double offsetY, double originalImageWidth,
                              double originalImageHeight, double bearingClockwiseRotation) {
        // Parameters list width before height, matching the call in the builder's build method;
        // swapping arguments there would swap the image dimensions without any error.
        this.floorplanName = floorplanName;
        this.altitude = altitude;
        this.pixelsPerMeter = pixelsPerMeter;
        this.latX = latX;
        this.latY = latY;
        this.lonX = lonX;
        this.lonY = lonY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
        this.bearingClockwiseRotation = bearingClockwiseRotation;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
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

    public double getOriginalImageWidth() {
        return originalImageWidth;
    }

    public double getOriginalImageHeight() {
        return originalImageHeight;
    }

    public double getBearingClockwiseRotation() {
        return bearingClockwiseRotation;
    }
}
