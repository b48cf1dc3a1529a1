package com.syrivel.infrastructure.android.view.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

/**
 * Logger for all the WebViews used in the app. Running this logger we will be able to check if a
 * web page was loaded but the page content is empty.
 *
 * It reports the localized "js_logger_empty_page" message when the body and head html
 * sections are empty.
 */
public class JavaScriptLogger {

    /**
     * The %s is replaced by the localized message inside single quotes, so that message must not
     * contain an unescaped single quote.
     */
    private final static String DEFAULT_JS_LOG =
            "javascript:{" +
            "   if (document.body.innerHTML==='' && document.head.innerHTML==='') {" +
                "       window.JavaScriptLogger.log(window.location.href, '%s');" +
                "   }" +
            "}";

    private final IJavaScriptLogger callback;

    public interface IJavaScriptLogger {
        void jsLog(String url, String message);
    }

    private JavaScriptLogger(IJavaScriptLogger callbackIn) {
        callback = callbackIn;
    }

    public static void addLoggerToWebView(WebView webviewIn, IJavaScriptLogger callbackIn) {
        if (webviewIn != null) {
            // The name must match window.JavaScriptLogger in DEFAULT_JS_LOG.
            webviewIn.addJavascriptInterface(new JavaScriptLogger(callbackIn), "JavaScriptLogger");
        }
    }

    /**
     * WebView calls this on a background thread, not the UI thread, so callback.jsLog runs off the
     * UI thread too.
     */
    @JavascriptInterface
    public void log(String url, String message) {
        Timber.w("%s: %s", message, url);
        callback.jsLog(url, message);
    }

    public static void runJSLogger(WebView view, String url){
        Timber.w("Final URL %s", url );
        // Loading a javascript: URL runs the check on the current page without navigating away.
        view.loadUrl(String.format(DEFAULT_JS_LOG, ResourceUtils.INSTANCE.getLocalizedString("js_logger_empty_page")));
    }

    public static String formatJSLogMessage(String url, String defaultMessage) {
        return String.format("%s \n\n %s", defaultMessage, url);
    }
}
