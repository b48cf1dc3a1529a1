package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Answers whether the device is connected to a network, without checking that the Internet is
 * reachable (see HasInternetConnectionAction).
 */
class HasNetworkConnectionAction extends JSActionHandler {

    HasNetworkConnectionAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        jsCallback.callback(NetworkHelper.isNetworkAvailable(getContext()));
    }
}
