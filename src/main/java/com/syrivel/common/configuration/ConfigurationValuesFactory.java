package com.syrivel.common.configuration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads configurations from the .properties files on the class path (src/main/resources).
 */
public class ConfigurationValuesFactory {

    /**
     * @param fileName name of the .properties resource, at the class path root
     * @throws FileNotFoundException when no such resource is on the class path
     */
    public ConfigurationValues fileConfiguration(String fileName) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = ConfigurationValuesFactory.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new FileNotFoundException(fileName + " is not on the class path");
            }
            properties.load(in);
        }

        ConfigurationValues configurationValues = new ConfigurationValues();
        for (String key : properties.stringPropertyNames()) {
            configurationValues.put(key, properties.getProperty(key));
        }
        return configurationValues;
    }
}
