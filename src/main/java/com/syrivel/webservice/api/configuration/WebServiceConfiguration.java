package com.syrivel.webservice.api.configuration;

/**
 * Settings of the web services: the server address and values sent with every request.
 */
public interface WebServiceConfiguration {

    /**
     * Base address of the web-service server, ending with a slash.
     */
    String SERVER_URL = "server.url";

    /**
     * Code of the show the requests are about.
     */
    String SHOW_CODE = "show.code";

    void put(String key, String value);

    String get(String key);
}
