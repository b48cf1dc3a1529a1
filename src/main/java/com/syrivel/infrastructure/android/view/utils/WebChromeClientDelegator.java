/*
 * Fans WebView chrome callbacks out to a list of WebChromeClient instances in the order they were
 * added. Boolean callbacks stop at the first client that returns true and report false when none
 * does or the list is empty; progress and the older file-chooser hook reach every client.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WebChromeClientDelegator extends WebChromeClient {

    /**
     * Shared by every delegator and looked up lazily; a failed lookup leaves it null, so the next
     * call tries again.
     */
    private static Method openFileChooserMethod;

    private static final String FILE_CHOOSER_METHOD_NAME_4up = "openFileChooser";

    private final List<WebChromeClient> clients = new ArrayList<>();

    public void addClient(final WebChromeClient client) {
        this.clients.add(client);
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        for (WebChromeClient client : clients) {
            if (client.onConsoleMessage(consoleMessage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        for (WebChromeClient client : clients) {
            client.onProgressChanged(view, newProgress);
        }
    }

    private Method getOpenFileChooserMethod() {
        try {
            // Any lookup failure is logged and turned into null rather than thrown.
            return WebChromeClient.class.getDeclaredMethod(FILE_CHOOSER_METHOD_NAME_4up, ValueCallback.class,
                                                            String.class, String.class) ;
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
        if (openFileChooserMethod == null) {
            openFileChooserMethod = getOpenFileChooserMethod();
        }
        // If the method cannot be found no client is told. A client that throws is logged and the
        // rest still get the call, so several clients may act on one upload callback.
        if (openFileChooserMethod != null) {
            for (WebChromeClient client : clients) {
                try {
                    openFileChooserMethod.invoke(client,uploadMsg, acceptType, capture);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final FileChooserParams fileChooserParams) {
        // Only the first client that takes the request, by returning true, owns filePathCallback;
        // later clients are not asked.
        for (WebChromeClient chromeClient : clients) {
            if (chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }
}
