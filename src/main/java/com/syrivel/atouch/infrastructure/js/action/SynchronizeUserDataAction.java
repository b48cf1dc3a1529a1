package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.squareup.otto.Subscribe;

/**
 * Sends the user data changed on the device to the server and applies the server's changes.
 * Replies true or false when that synchronization has finished.
 */
class SynchronizeUserDataAction extends JSActionHandler {

    SynchronizeUserDataAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // Registered before the sync starts, so its finished event cannot be missed.
        final SyncReceiver receiver = new SyncReceiver(jsCallback);
        BaseEventBus.register(receiver);
        receiver.syncIntent = UserDataService.buildPartialSync(getContext(), "SynchronizeUserDataAction");
    }

    /**
     * Waits for the finished event of its own sync request, told apart by action and timestamp.
     */
    private static class SyncReceiver {

        private final WebViewJavascriptBridge.WVJBResponseCallback jsCallback;
        private Intent syncIntent;

        SyncReceiver(WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            this.jsCallback = jsCallback;
        }

        @Subscribe
        public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
            if (syncIntent != null && syncIntent.getAction().equals(event.getAction())
                    && syncIntent.getLongExtra(UserDataService.TIMESTAMP, 0) == event.getTimeStamp()) {
                BaseEventBus.unregister(this);
                if (jsCallback != null) {
                    jsCallback.callback(event.isSuccess());
                }
            }
        }
    }
}
