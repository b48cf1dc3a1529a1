package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;

/**
 * Recounts the menu notification counters now (e.g. after the page marked items as read); the
 * menu and the bell are updated when the count is done. Replies true once it has started.
 */
class RefreshNotificationCountAction extends JSActionHandler {

    RefreshNotificationCountAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        NotificationCounterChecker.getInstance().check(getContext(), true);
        if (jsCallback != null) {
            jsCallback.callback(true);
        }
    }
}
