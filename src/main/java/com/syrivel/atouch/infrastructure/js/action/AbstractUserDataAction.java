/*
 * Base for the bridge actions that work on the logged-in user's data. handle checks that a user is
 * logged in, then delegates to the subclass's getCallbackAsObject and sends its result back to the
 * script.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

/**
 * Handles WVJB requests from the web view.
 */
abstract class AbstractUserDataAction extends JSActionHandler {

    private final Gson gson = GsonCustomBuilder.newBuilder();

    AbstractUserDataAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            final String userId = LoginService.getLoggedUserId();

            // A null or empty ID means no one is logged in. The script then gets a USER_ERROR with
            // the localized "login_required" text, and the subclass is not called.
            if (StringUtils.isNullOrEmpty(userId)) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, ResourceUtils.INSTANCE.getLocalizedString("login_required")));
            } else {
                jsCallback.callback(getCallbackAsObject(data, userId));
            }
        } catch (final Exception exception) {
            // Any exception from the subclass, including bad input, becomes an INTERNAL_ERROR
            // carrying the exception message.
            Timber.e(exception, "Internal error in UserData action.");
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, exception.getMessage()));
        }
    }

    Gson getGson() {
        return gson;
    }

    abstract Object getCallbackAsObject(Object data, String userId) throws Exception;
}
