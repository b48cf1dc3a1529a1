package com.syrivel.webservice.core.response;

import java.io.IOException;

/**
 * Turns the status of an HTTP answer into the response that takes its body; a status the
 * service does not accept is thrown as an IOException.
 */
public interface ResponseResolver {

    WebServiceResponse build(int httpCode, String requestUrl) throws IOException;
}
