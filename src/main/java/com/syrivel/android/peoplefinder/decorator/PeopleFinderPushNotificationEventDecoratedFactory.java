package com.syrivel.android.peoplefinder.decorator;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;

/**
 * Wraps a push listener in the people-finder decorator, whose constructor is package-private.
 */
public class PeopleFinderPushNotificationEventDecoratedFactory {

    public static PushNotificationEventListener decorate(PushNotificationEventListener listener) {
        return new PeopleFinderPushNotificationEventDecorated(listener);
    }
}
