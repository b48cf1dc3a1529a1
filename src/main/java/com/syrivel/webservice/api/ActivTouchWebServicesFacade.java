package com.syrivel.webservice.api;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationImpl;

import org.koin.java.KoinJavaComponent;

import java.io.IOException;

/**
 * Entry point of the web services: a configuration on the server of R.string.web_service_url, and
 * the factory of the services using it.
 */
public class ActivTouchWebServicesFacade {

    /**
     * The address is read through the application Context that Koin holds.
     */
    public WebServiceConfiguration createWebServiceConfiguration() throws IOException {
        Context context = KoinJavaComponent.get(Context.class);
        WebServiceConfigurationImpl configuration = new WebServiceConfigurationImpl();
        configuration.put(WebServiceConfiguration.SERVER_URL, context.getString(R.string.web_service_url));
        return configuration;
    }

    public WebRequestServiceFactory createWebRequestServiceFactory(WebServiceConfiguration configuration) {
        return new WebRequestServiceFactory(configuration);
    }
}
