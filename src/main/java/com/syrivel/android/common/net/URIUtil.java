package com.syrivel.android.common.net;

import android.net.Uri;

/**
 * Turns URL text from page data and smart actions into a Uri.
 */
public class URIUtil {

    private static final String DEFAULT_SCHEME = "http://";

    private URIUtil() {
    }

    /**
     * Text without a scheme ("www.example.com/page") is taken as an http address, so that an
     * ACTION_VIEW intent on the result finds a browser. Text with a scheme is parsed as it is.
     */
    public static Uri parseUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse(DEFAULT_SCHEME + url);
        }
        return uri;
    }
}
