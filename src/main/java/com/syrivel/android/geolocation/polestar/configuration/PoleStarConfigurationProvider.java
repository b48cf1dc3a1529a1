package com.syrivel.android.geolocation.polestar.configuration;

/**
 * Provide configuration params for PoleStar engine
 */
public interface PoleStarConfigurationProvider {
    /**
     * @param altitude Current altitude to get available hall data
     * @return The pole star configuration hall
     */
    PoleStarHallConfiguration resolveConfigurationFromAltitude(Double altitude);

    /**
     * Resolve configuration from the Floorplan name.
     * @param floorplan name of the floorplan
     * @return configuration related with the floorplan name.
     */
    PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan);

    /**
     * @return The api key that must be used with PoleStar engine
     */
    String resolveAPIKey();
}
