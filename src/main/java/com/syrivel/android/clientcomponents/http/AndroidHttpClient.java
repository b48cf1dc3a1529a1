/*
 * Adapts the web service GET and POST interfaces onto the blocking OkHttp helpers in HttpUtil.
 * Each call makes a new client that uses the stored timeout. The resulting response goes to
 * buildResponse, where the caller's ResponseResolver creates the WebServiceResponse from the
 * status code and URL, and then the body is streamed into it. Before either request is sent, URLs
 * on the stats import path are switched from http to https.
 */
package com.syrivel.android.clientcomponents.http;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * implementation of {@link HttpGetService} and {@link HttpPostService} using the android client components stack
 */
public class AndroidHttpClient implements HttpGetService, HttpPostService {
    /**
     * 10 * 60 * 60 * 1000 = 36,000,000 ms, which still fits in an int.
     */
    public static final int INFINITE_TIMEOUT = 10 * 60 * 60 * 1000; // 10 hours

    private final int timeout;

    /**
     * The configuration is ignored and only the timeout is kept; HttpUtil applies it in
     * milliseconds as both connect and read timeout.
     */
    public AndroidHttpClient(@SuppressWarnings("unused") final WebServiceConfiguration webServiceConfiguration, final int timeout) {
        this.timeout = timeout;
    }

    @Override
    public WebServiceResponse get(final String requestUrl, final ResponseResolver responseResolver) throws IOException {
        final Response response = HttpUtil.getResponse(getHttpsUrlForStats(requestUrl), timeout);
        return buildResponse(requestUrl, response, responseResolver);
    }

    @Override
    public WebServiceResponse post(final String requestUrl, final String contentType, final InputStream entity,
                                   final ResponseResolver responseResolver) throws IOException {
        // Accept and Content-Type both take the same content type, and the whole entity is read
        // into memory before sending.
        final Response response = HttpUtil.getResponse(HttpUtil.newHttpRequestBuilder(getHttpsUrlForStats(requestUrl)) //
                .addHeader("Accept", contentType) //
                .addHeader("Content-Type", contentType) //
                .post(RequestBody.create(MediaType.parse(contentType), IOUtils.inputStreamToBytes(entity))) //
                .build(), timeout);
        return buildResponse(requestUrl, response, responseResolver);
    }

    private String getHttpsUrlForStats(final String url) {
        return url.contains("/json-services/data-import/import-new-stats/") ? url.replace("http://", "https://") : url;
    }

    private WebServiceResponse buildResponse(final String requestUrl, final Response response, final ResponseResolver responseResolver)
            throws IOException {
        try {
            final WebServiceResponse webServiceResponse = responseResolver.build(response.code(), requestUrl);
            // OkHttp reports -1 for an unknown length, so only an explicit zero-length body skips
            // writeContent.
            if (response.body().contentLength() != 0) {
                webServiceResponse.writeContent(response.body().byteStream());
            }
            return webServiceResponse;
        } finally {
            // Closing in finally releases the connection even when the resolver or writeContent
            // throws.
            response.close();
        }
    }
}
