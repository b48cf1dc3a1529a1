/*
 * One method: the caller supplies the target URL, the body's content type and a stream holding
 * that body, along with a response resolver.
 */
package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends POST requests for the web services.
 */
public interface HttpPostService {

    WebServiceResponse post(String requestUrl, String contentType, InputStream entity, ResponseResolver responseResolver)
            throws IOException;
}
