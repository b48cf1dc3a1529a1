package com.syrivel.webservice.api.configuration;

import java.io.IOException;

/**
 * Builds a web-service configuration from the configuration files and the values set here.
 */
public interface ConfigurationBuilder {

    ConfigurationBuilder showCode(String showCode);

    /**
     * "production" selects the production server, any other mode the staging one.
     */
    ConfigurationBuilder mode(String mode);

    ConfigurationBuilder productionModeEnabled();

    ConfigurationBuilder timeout(Integer timeout);

    WebServiceConfiguration build() throws IOException;
}
