package com.syrivel.android.common.http;

import java.io.UnsupportedEncodingException;

/**
 * Encodes text for a URL query or path part (application/x-www-form-urlencoded).
 */
public class URLEncoder {

    private static final String UTF_8 = "UTF-8";

    /**
     * E.g. "a b&c" gives "a+b%26c".
     */
    public static String utf8Encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // every Java platform supports UTF-8
            throw new IllegalStateException(e);
        }
    }
}
