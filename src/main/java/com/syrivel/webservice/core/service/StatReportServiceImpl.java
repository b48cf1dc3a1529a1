package com.syrivel.webservice.core.service;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * POST &lt;server&gt;stats-report/&lt;show code&gt; with the caller's form body, UTF-8, unchanged. A 2xx
 * answer is success and its body is read and dropped; any other status is an IOException.
 */
public class StatReportServiceImpl implements StatReportService {

    static final String SERVICE = "stats-report";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final HttpPostService httpPostService;

    public StatReportServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, HttpPostService httpPostService) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.httpPostService = httpPostService;
    }

    @Override
    public void reportStats(String data) throws IOException {
        String url = urlBuilderFactory.newShowRequestUrlBuilder(SERVICE).build();
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        httpPostService.post(url, FORM_CONTENT_TYPE, new ByteArrayInputStream(body), (httpCode, requestUrl) -> {
            if (httpCode < 200 || httpCode >= 300) {
                throw new IOException("HTTP " + httpCode + " for " + requestUrl);
            }
            // read to the end so the connection is released
            return IOUtils::inputStreamToBytes;
        });
    }
}
