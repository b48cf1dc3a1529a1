package com.syrivel.webservice.core.request.activtouch.url;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Builds the addresses of the show's services on the configured server.
 */
public class RequestUrlBuilderFactory {

    private final WebServiceConfiguration configuration;

    public RequestUrlBuilderFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * @param service the service path, e.g. "campaign-scan"
     * @return a builder of &lt;server&gt;&lt;service&gt;/&lt;show code&gt;
     */
    public RequestUrlBuilder newShowRequestUrlBuilder(String service) {
        return new RequestUrlBuilder(configuration.get(WebServiceConfiguration.SERVER_URL) + service + "/"
                + RequestUrlBuilder.encode(configuration.get(WebServiceConfiguration.SHOW_CODE)));
    }
}
