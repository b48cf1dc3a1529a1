package com.syrivel.webservice.core.request.http;

import com.syrivel.webservice.api.http.HttpGetService;

/**
 * Makes the GET requests of the services, all sent through one HTTP client.
 */
public class GetRequestFactory {

    private final HttpGetService httpGetService;

    public GetRequestFactory(HttpGetService httpGetService) {
        this.httpGetService = httpGetService;
    }

    public GetRequest newGetRequest(String url) {
        return new GetRequest(httpGetService, url);
    }
}
