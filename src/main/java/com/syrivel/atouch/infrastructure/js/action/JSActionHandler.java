package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Base of the handlers the template pages call through the WVJB bridge. Handlers run on the main
 * thread; a callback is null when the page expects no reply.
 */
public abstract class JSActionHandler implements WebViewJavascriptBridge.WVJBHandler {

    private final Context context;

    JSActionHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
