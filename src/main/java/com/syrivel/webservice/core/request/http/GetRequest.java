package com.syrivel.webservice.core.request.http;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.http.HttpGetService;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One GET request. A 2xx answer's body is copied to the caller's stream; any other status is an
 * IOException.
 */
public class GetRequest {

    private final HttpGetService httpGetService;
    private final String url;

    GetRequest(HttpGetService httpGetService, String url) {
        this.httpGetService = httpGetService;
        this.url = url;
    }

    public void writeResponseTo(OutputStream response) throws IOException {
        httpGetService.get(url, (httpCode, requestUrl) -> {
            if (httpCode < 200 || httpCode >= 300) {
                throw new IOException("HTTP " + httpCode + " for " + requestUrl);
            }
            return content -> IOUtils.copy(content, response);
        });
    }
}
