package com.syrivel.webservice.core.configuration;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration held as key/value pairs; a later put replaces the earlier value.
 */
public class WebServiceConfigurationImpl implements WebServiceConfiguration {

    private final Map<String, String> values = new HashMap<>();

    @Override
    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String get(String key) {
        return values.get(key);
    }
}
