package com.syrivel.common.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration read as key/value text; a later put or merge replaces the earlier value.
 */
public class ConfigurationValues {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * @return the value, null when the key is not set
     */
    public String get(String key) {
        return values.get(key);
    }

    /**
     * @return true only when the value is "true" (any case); a missing key is false
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /**
     * Copies every value of the other configuration into this one, replacing the same keys.
     */
    public void mergeWith(ConfigurationValues other) {
        values.putAll(other.values);
    }
}
