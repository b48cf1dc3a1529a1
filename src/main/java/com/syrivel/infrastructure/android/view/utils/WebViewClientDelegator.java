/*
 * Fans WebViewClient callbacks out to added clients in order, then falls back to the base
 * WebViewClient behaviour. Page-finished and error callbacks reach every client before super;
 * interception takes the first non-null response, and URL override stops at the first client
 * returning true.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebViewClientDelegator extends WebViewClient {

    private final List<WebViewClient> clients = new ArrayList<>();

    public void addClient(final WebViewClient client) {
        this.clients.add(client);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        for (WebViewClient client : clients) {
            client.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        for (WebViewClient client : clients) {
            WebResourceResponse response = client.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        for (WebViewClient client : clients) {
            // Clients only see the URL string through their string overload, so the request method
            // and headers are not passed to them; super still gets the full request.
            final WebResourceResponse response = client.shouldInterceptRequest(view, request.getUrl().toString());
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // Every client is told and super still runs afterwards; no client can stop the chain here.
        for (WebViewClient client : clients) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        // With no client claiming the URL, the base WebViewClient decides.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
