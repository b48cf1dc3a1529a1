package com.syrivel.webservice.core.configuration;

import com.syrivel.common.configuration.ConfigurationValues;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Configuration held as key/value pairs; a later put replaces the earlier value.
 */
public class WebServiceConfigurationImpl implements WebServiceConfiguration {

    private final ConfigurationValues values;

    public WebServiceConfigurationImpl() {
        this(new ConfigurationValues());
    }

    /**
     * Starts from the given values (read from the configuration files) and writes into them.
     */
    public WebServiceConfigurationImpl(ConfigurationValues values) {
        this.values = values;
    }

    @Override
    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String get(String key) {
        return values.get(key);
    }
}
