package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches the show database statements that come after a revision.
 */
public interface DownloadDatabaseUpdateService {

    /**
     * Writes the update script for the locale into updateStream; nothing is written when there is
     * no newer revision.
     */
    void downloadDatabaseUpdate(OutputStream updateStream, String locale, String lastRevision) throws IOException;
}
