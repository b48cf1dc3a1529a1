package com.syrivel.infrastructure.android.view.template;

import android.webkit.WebView;

/**
 * Utility class for webview manipulation
 */
public class WebViewUtils {

    /**
     * Inject javascript into the web view
     *
     * @param webView the web view to inject JS
     * @param js      the javascript code
     */

    public static void injectJS(WebView webView, String js) {
        loadJSKitkatAndNewer(webView, js);
    }


    private static void loadJSKitkatAndNewer(WebView webView, String js) {
        // evaluateJavascript must be called on the UI thread, and its result is discarded here.
        webView.evaluateJavascript(js, result -> {
        });
    }
}
