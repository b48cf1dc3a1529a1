/*
 * Answers the script with the user ID that UserLoginService holds for the current context. The ID
 * is passed straight back, without the login check the user-data actions make.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.service.UserLoginService;

/**
 * Handles WVJB requests from the web view.
 */
public class UserIDAction extends JSActionHandler {

    UserIDAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        String userId = UserLoginService.fromContext(getContext()).getUserId();
        jsCallback.callback(userId);
    }
}
