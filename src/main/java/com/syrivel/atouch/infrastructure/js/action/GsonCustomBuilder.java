package com.syrivel.atouch.infrastructure.js.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson for the data exchanged with template pages. Dates are written as in the database,
 * "yyyy-MM-dd HH:mm:ss"; null fields are left out.
 */
class GsonCustomBuilder {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static Gson newBuilder() {
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();
    }
}
