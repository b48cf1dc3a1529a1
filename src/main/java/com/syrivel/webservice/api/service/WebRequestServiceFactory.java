package com.syrivel.webservice.api.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.core.service.DownloadDatabaseUpdateServiceImpl;

/**
 * Creates the web services on one configuration, each sending through the given HTTP client.
 */
public class WebRequestServiceFactory {

    private final WebServiceConfiguration configuration;

    public WebRequestServiceFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public DownloadDatabaseUpdateService createDownloadDatabaseUpdateService(HttpGetService httpGetService) {
        return new DownloadDatabaseUpdateServiceImpl(configuration, httpGetService);
    }
}
