package com.syrivel.infrastructure.database;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The show database of the active edition on this device.
 */
public class DeviceSQLDatabase {

    private final Context context;

    public DeviceSQLDatabase(Context context) {
        this.context = context;
    }

    /**
     * Runs a revision script, one SQL statement per line, in one transaction; a blank line ends it.
     * The stream is left open for the caller to close.
     */
    public void applyRevisions(InputStream revisions) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(revisions, StandardCharsets.UTF_8));
        DatabaseService.executeQueriesInTransaction(context, reader::readLine);
    }
}
