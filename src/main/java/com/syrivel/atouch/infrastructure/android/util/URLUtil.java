/*
 * Appends a URL-encoded jwt query parameter to a URL, joining with "&" when the URL already has a
 * non-empty query and with "?" otherwise.
 */
package com.syrivel.atouch.infrastructure.android.util;

import com.syrivel.android.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class URLUtil {

    public static String composeURL(String url, final String jwt) {
        try {
            return new StringBuilder()
                    .append(url)
                    .append(urlContainsParameters(url) ? "&" : "?")
                    .append("jwt=").append(URLEncoder.encode(jwt, "UTF-8"))
                    .toString();
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this wrap only satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }

    private static boolean urlContainsParameters(String url) {
        try {
            return StringUtils.isNotNullAndNotEmpty(new URL(url).getQuery());
        } catch (Exception e) {
            // A URL that fails to parse counts as having no query, so "?" is used.
            return false;
        }
    }
}
