package com.syrivel.webservice.api.service;

import java.io.IOException;

/**
 * Sends stored statistic events to the server.
 */
public interface StatReportService {

    /**
     * @param data the form body to post as it is ("data=" followed by the JSON events)
     * @throws IOException when the server does not accept the report
     */
    void reportStats(String data) throws IOException;
}
