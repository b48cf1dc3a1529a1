/*
 * Collects hall configuration values through chained setters and turns them into a configuration
 * object. The fields are boxed Doubles, so an unset value stays null until build passes it to the
 * constructor's primitive parameters.
 */
package com.syrivel.android.geolocation.polestar.configuration;

/**
 * Package-private, so only code in this package, such as the database provider, can build
 * configurations.
 */
class PoleStarHallConfigurationBuilder {
    private String floorplanName;
    /**
     * Stays null until its setter runs; build unboxes it, so build throws NullPointerException if
     * this or any other numeric field was never set.
     */
    private Double altitude;
    private Double pixelsPerMeter;
    private Double latX;
    private Double latY;
    private Double lonX;
    private Double lonY;
    private Double offsetX;
    private Double offsetY;
    private Double originalImageWidth;
    private Double originalImageHeight;
    private Double bearingClockwiseRotation;

    /**
     * The order of fields here must match the constructor's parameter order exactly, because all
     * numeric values share one type and a swap would still compile.
     */
    PoleStarHallConfiguration build() {
        return new PoleStarHallConfiguration(floorplanName, altitude, pixelsPerMeter, latX,
                latY, lonX, lonY, offsetX, offsetY, originalImageWidth, originalImageHeight, bearingClockwiseRotation);
    }

    @SuppressWarnings("UnusedDeclaration")
    public PoleStarHallConfigurationBuilder setFloorplanName(String floorplanName) {
        this.floorplanName = floorplanName;
        return this;
    }

    @SuppressWarnings("UnusedDeclaration")
    public PoleStarHallConfigurationBuilder setAltitude(Double altitude) {
        this.altitude = altitude;
        return this;
    }

    public PoleStarHallConfigurationBuilder setPixelsPerMeter(Double pixelsPerMeter) {
        this.pixelsPerMeter = pixelsPerMeter;
        return this;
    }

    public PoleStarHallConfigurationBuilder setLatX(Double latX) {
        this.latX = latX;
        return this;
    }

    public PoleStarHallConfigurationBuilder setLatY(Double latY) {
        this.latY = latY;
        return this;
    }

    public PoleStarHallConfigurationBuilder setLonX(Double lonX) {
        this.lonX = lonX;
        return this;
    }

    public PoleStarHallConfigurationBuilder setLonY(Double lonY) {
        this.lonY = lonY;
        return this;
    }

    public PoleStarHallConfigurationBuilder setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public PoleStarHallConfigurationBuilder setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public PoleStarHallConfigurationBuilder setOriginalImageWidth(Double originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
        return this;
    }

    public PoleStarHallConfigurationBuilder setOriginalImageHeight(Double originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
        return this;
    }

    /**
     * Returns void instead of the builder, so this setter cannot be followed by another call in a
     * chain and has to come last.
     */
    public void setBearingClockwiseRotation(Double bearingClockwiseRotation) {
        this.bearingClockwiseRotation = bearingClockwiseRotation;
    }
}
