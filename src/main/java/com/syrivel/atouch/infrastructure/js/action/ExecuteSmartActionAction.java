package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Runs the smart action the page sends as text, e.g. "openPage/exhibitorsMenu". An http(s) URL is
 * opened as a universal link instead. Replies true once the action is sent.
 */
class ExecuteSmartActionAction extends JSActionHandler {

    ExecuteSmartActionAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        final String smartAction = data == null ? "" : data.toString();
        if (smartAction.isEmpty()) {
            if (jsCallback != null) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.MISSING_ARGUMENT_ERROR, "smart action expected"));
            }
            return;
        }

        final Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, getContext());
        if (smartActionIntent != null) {
            getContext().sendBroadcast(smartActionIntent);
        } else {
            // newSmartActionIntent leaves http(s) URLs to the browser
            final Intent linkIntent = NavigationIntentFactory.newUniversalLinkIntent(smartAction, getContext());
            linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(linkIntent);
        }
        if (jsCallback != null) {
            jsCallback.callback(true);
        }
    }
}
