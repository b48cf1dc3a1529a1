/*
 * Sends the campaign scan as a form POST. The address comes from a builder with no parameters, and
 * the body from a second builder used only for its encoded query string. The HTTP POST client
 * reports the status to the resolver, which either throws or returns a sink that copies the reply
 * into the caller's stream.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Campaign upload as a form POST to &lt;server&gt;campaign-scan/&lt;show code&gt; with qrCode, userId and
 * locale. The JSON reply is written to the caller's stream; a non-2xx status is an IOException.
 */
public class ShowCampaignUploadServiceImpl implements ShowCampaignUploadService {

    /**
     * The factory joins this path between the server URL and the show code.
     */
    static final String SERVICE = "campaign-scan";
    /**
     * Declares the same UTF-8 encoding the form bytes are made with.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final HttpPostService httpPostService;

    public ShowCampaignUploadServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, HttpPostService httpPostService) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.httpPostService = httpPostService;
    }

    @Override
    public void upload(OutputStream response, String qrCode, String userId, String locale) throws IOException {
        // No parameters are added, so build() returns the bare address without "?". The second
        // builder's address part is ignored; only its query is kept, e.g. qrCode "A&B", userId
        // "7", locale "en" give "qrCode=A%26B&userId=7&locale=en".
        String url = urlBuilderFactory.newShowRequestUrlBuilder(SERVICE).build();
        // the parameters travel in the body
        byte[] form = urlBuilderFactory.newShowRequestUrlBuilder(SERVICE)
                .addParameter("qrCode", qrCode)
                .addParameter("userId", userId)
                .addParameter("locale", locale)
                .buildQuery().getBytes(StandardCharsets.UTF_8);
        // A failed status throws before the reply is read, so nothing is written to response.
        httpPostService.post(url, FORM_CONTENT_TYPE, new ByteArrayInputStream(form), (httpCode, requestUrl) -> {
            if (httpCode < 200 || httpCode >= 300) {
                throw new IOException("HTTP " + httpCode + " for " + requestUrl);
            }
            return content -> IOUtils.copy(content, response);
        });
    }
}
