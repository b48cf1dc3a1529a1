package com.syrivel.atouch.infrastructure.webservice;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationImpl;

/**
 * App-side values of the web-service configuration that WebServiceFactory builds.
 */
class WebServiceFactoryConfigurationOverwrite {

    /**
     * The server address comes from the resources of the given Context (R.string.web_service_url),
     * not from the Context the facade finds, so the services follow the caller's resources.
     */
    static void overwrite(Context context, WebServiceConfigurationImpl configuration) {
        configuration.put(WebServiceConfiguration.SERVER_URL, context.getString(R.string.web_service_url));
    }
}
