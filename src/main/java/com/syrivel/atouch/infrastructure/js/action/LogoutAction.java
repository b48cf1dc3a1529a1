package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

/**
 * Starts the same logout as the menu: user data is synchronized first, then the user is logged out
 * and the home page opens. Replies true once the logout has started.
 */
class LogoutAction extends JSActionHandler {

    LogoutAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        new LogoutUtils(getContext(), null).beginLogout();
        if (jsCallback != null) {
            jsCallback.callback(true);
        }
    }
}
