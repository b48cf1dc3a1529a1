package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the body of an HTTP answer. It is not called for a body declared empty.
 */
public interface WebServiceResponse {

    void writeContent(InputStream content) throws IOException;
}
