package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.data.local.ResourceUtils;

/**
 * Logs the user in (or renews the credential) the way the native screens do. Replies true on
 * success, a USER_ERROR when the login fails or is cancelled.
 */
class LoginAction extends JSActionHandler {

    LoginAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LoginDSL.login(getContext(), new LoginListener() {
            @Override
            public void onSuccess() {
                if (jsCallback != null) {
                    jsCallback.callback(true);
                }
            }

            @Override
            public void onError() {
                if (jsCallback != null) {
                    jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR,
                            ResourceUtils.INSTANCE.getLocalizedString("login_message_technical_error")));
                }
            }
        });
    }
}
