/*
 * Builds the database-update address by hand from the configured server URL and show code plus the
 * locale and last revision, each URL-encoded as UTF-8. The GET client reports the status to the
 * resolver first, which either throws or returns a sink that copies the body into the caller's
 * stream.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * GET &lt;server&gt;database-update/&lt;show code&gt;/&lt;locale&gt;?revision=&lt;last revision&gt;. A 2xx answer
 * carries the statements (an empty body when there are none); any other status is an error.
 */
public class DownloadDatabaseUpdateServiceImpl implements DownloadDatabaseUpdateService {

    private final WebServiceConfiguration configuration;
    private final HttpGetService httpGetService;

    public DownloadDatabaseUpdateServiceImpl(WebServiceConfiguration configuration, HttpGetService httpGetService) {
        this.configuration = configuration;
        this.httpGetService = httpGetService;
    }

    @Override
    public void downloadDatabaseUpdate(OutputStream updateStream, String locale, String lastRevision) throws IOException {
        String url = configuration.get(WebServiceConfiguration.SERVER_URL)
                + "database-update/" + encode(configuration.get(WebServiceConfiguration.SHOW_CODE))
                + "/" + encode(locale)
                + "?revision=" + encode(lastRevision);

        // Throwing here, before the body is read, means nothing is written to updateStream for a
        // failed status.
        httpGetService.get(url, (httpCode, requestUrl) -> {
            if (httpCode < 200 || httpCode >= 300) {
                throw new IOException("HTTP " + httpCode + " for " + requestUrl);
            }
            return content -> IOUtils.copy(content, updateStream);
        });
    }

    /**
     * UnsupportedEncodingException is an IOException, so it leaves through the declared throws
     * without wrapping.
     */
    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
