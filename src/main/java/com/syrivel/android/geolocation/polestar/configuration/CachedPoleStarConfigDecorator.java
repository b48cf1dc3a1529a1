package com.syrivel.android.geolocation.polestar.configuration;

/**
 * An optimized decorator that caches altitude and configurations used
 */
class CachedPoleStarConfigDecorator implements PoleStarConfigurationProvider {
    private PoleStarConfigurationProvider decoratedObject;
    /**
     * Starts as null so the first call never equals it and always delegates.
     */
    private Double currentAltitude = null;
    private PoleStarHallConfiguration currentConfiguration;

    /**
     * @param decoratedObject The real object to delegate calls
     */
    CachedPoleStarConfigDecorator(PoleStarConfigurationProvider decoratedObject) {
        this.decoratedObject = decoratedObject;
    }

    /**
     * @param altitude Current altitude to get available hall data
     * @return The pole star configuration hall, if there is, of hall related to the altitude.
     */
    @Override
    public PoleStarHallConfiguration resolveConfigurationFromAltitude(Double altitude) {
        // A null altitude throws here. The cache holds one altitude, and a null result is cached
        // and returned again for the same altitude.
        if (!altitude.equals(currentAltitude)){
            currentConfiguration = decoratedObject.resolveConfigurationFromAltitude(altitude);
            currentAltitude = altitude;
        }
        return currentConfiguration;
    }

    /**
     * Resolve configuration from the Floorplan name.
     * @param floorplan name of the floorplan
     * @return configuration related with the floorplan name.
     */
    @Override
    public PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan){
        // Floorplan lookups are not cached and hit the delegate every time.
        return decoratedObject.resolveConfigurationFromFloorplan(floorplan);
    }

    /**
     * @return The api key to use with PoleStar engine
     */
    @Override
    public String resolveAPIKey() {
        return decoratedObject.resolveAPIKey();
    }
}
