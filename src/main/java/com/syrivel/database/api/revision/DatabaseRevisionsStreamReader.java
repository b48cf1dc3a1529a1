package com.syrivel.database.api.revision;

import java.io.IOException;

/**
 * Streams the SQL statements of one or more database revisions, one statement per call.
 */
public interface DatabaseRevisionsStreamReader {

    /**
     * @return the next SQL statement, or null (or an empty string) when the stream is exhausted
     * @throws IOException if the underlying stream cannot be read
     */
    String read() throws IOException;
}
