package com.syrivel.webservice.core.request.activtouch.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One service address with its query parameters, UTF-8 URL-encoded in the order added.
 */
public class RequestUrlBuilder {

    private final StringBuilder url;
    private final StringBuilder query = new StringBuilder();

    RequestUrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public RequestUrlBuilder addParameter(String name, String value) {
        query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=').append(encode(value));
        return this;
    }

    /**
     * @return the parameters alone, as a form body ("a=1&amp;b=2")
     */
    public String buildQuery() {
        return query.toString();
    }

    /**
     * @return the address, followed by "?" and the parameters when there are some
     */
    public String build() {
        return query.length() == 0 ? url.toString() : url + "?" + query;
    }

    /**
     * A null value is sent as an empty one.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java platform supports UTF-8
            throw new IllegalStateException(e);
        }
    }
}
