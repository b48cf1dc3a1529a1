package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * Sends GET requests for the web services.
 */
public interface HttpGetService {

    WebServiceResponse get(String requestUrl, ResponseResolver responseResolver) throws IOException;
}
