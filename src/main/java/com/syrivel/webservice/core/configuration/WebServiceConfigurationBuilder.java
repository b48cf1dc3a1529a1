/*
 * Collects optional settings through chained calls, then build loads three properties files and
 * merges them into the values for a WebServiceConfigurationImpl. The server file depends on the
 * production flag or on production.mode in show.conf.properties. Timeout and showCode are written
 * last when set.
 */
package com.syrivel.webservice.core.configuration;

import com.syrivel.common.configuration.ConfigurationValues;
import com.syrivel.common.configuration.ConfigurationValuesFactory;
import com.syrivel.webservice.api.configuration.ConfigurationBuilder;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

import java.io.IOException;

public class WebServiceConfigurationBuilder implements ConfigurationBuilder {

    private static final String SERVER_PRODUCTION_CONF_PROPERTIES_FILE_NAME = "server.production.conf.properties";

    private static final String SERVER_STAGING_CONF_PROPERTIES_FILE_NAME = "server.staging.conf.properties";

    private static final String URLS_PROPERTIES_FILE_NAME = "urls.properties";

    private static final String SHOW_CONF_PROPERTIES_FILE_NAME = "show.conf.properties";

    private static final String PRODUCTION_MODE_TOKEN = "production.mode";

    /**
     * Both mode and productionModeEnabled set this flag, so the last call wins:
     * productionModeEnabled() followed by mode("staging") leaves it false.
     */
    private boolean productionMode;

    private Integer timeout;

    private String showCode;

    private ConfigurationValuesFactory configurationValuesFactory = new ConfigurationValuesFactory();

    @Override
    public ConfigurationBuilder showCode(String showCode) {
        this.showCode = showCode;
        return this;
    }

    @Override
    public ConfigurationBuilder mode(String mode) {
        // A null or any string other than "production" gives false.
        this.productionMode = "production".equals(mode);
        return this;
    }

    @Override
    public ConfigurationBuilder productionModeEnabled() {
        this.productionMode = true;
        return this;
    }

    @Override
    public ConfigurationBuilder timeout(Integer timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Creates the web service configuration.
     *
     * @return the configuration.
     * @throws IOException if an error occurs.
     */
    @Override
    public WebServiceConfiguration build() throws IOException {
        ConfigurationValues configurationValues = buildConfigurationValues();
        return new WebServiceConfigurationImpl(configurationValues);
    }

    private ConfigurationValues buildConfigurationValues() throws IOException {
        // urls.properties is the base, and the chosen server file and then show.conf.properties
        // are merged into it in that order.
        ConfigurationValues configurationValues = configurationValuesFactory.fileConfiguration(URLS_PROPERTIES_FILE_NAME);
        ConfigurationValues showConfigurationValues = configurationValuesFactory.fileConfiguration(SHOW_CONF_PROPERTIES_FILE_NAME);
        String serverPropertiesFileName = resolveServerConfigurationFile(showConfigurationValues);
        configurationValues.mergeWith(configurationValuesFactory.fileConfiguration(serverPropertiesFileName));
        configurationValues.mergeWith(showConfigurationValues);

        // Both values are put after all merges, and a null leaves the file values as loaded.
        if (timeout != null) {
            configurationValues.put("request.timeout", timeout.toString());
        }
        if (showCode != null) {
            configurationValues.put("show.code", showCode);
        }
        return configurationValues;
    }

    private String resolveServerConfigurationFile(ConfigurationValues configurationValues) throws IOException {
        // Production is chosen if either source asks for it. With the flag false and
        // production.mode false in show.conf.properties, the staging file is used. The flag cannot
        // force staging when the show configuration requests production.
        if (productionMode || configurationValues.getBoolean(PRODUCTION_MODE_TOKEN)) {
            return SERVER_PRODUCTION_CONF_PROPERTIES_FILE_NAME;
        }
        else {
            return SERVER_STAGING_CONF_PROPERTIES_FILE_NAME;
        }
    }
}
