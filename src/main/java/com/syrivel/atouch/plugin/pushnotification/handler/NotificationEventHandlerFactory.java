package com.syrivel.atouch.plugin.pushnotification.handler;

import com.syrivel.android.peoplefinder.decorator.PeopleFinderPushNotificationEventDecoratedFactory;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;

/**
 * Builds the listener the push client tells about each push event; a shared location that a push
 * names is fetched before the push is opened.
 */
public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        return PeopleFinderPushNotificationEventDecoratedFactory.decorate(new BroadcastPushNotificationEventListener());
    }
}
