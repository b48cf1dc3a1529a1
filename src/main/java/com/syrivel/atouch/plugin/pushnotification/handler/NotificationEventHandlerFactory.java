package com.syrivel.atouch.plugin.pushnotification.handler;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;

/**
 * Builds the listener the push client tells about each push event.
 */
public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        return new BroadcastPushNotificationEventListener();
    }
}
