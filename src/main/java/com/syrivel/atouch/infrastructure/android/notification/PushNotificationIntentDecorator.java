package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Intent;

/**
 * One push event (registration, message received, message opened) and its payload, able to
 * describe itself on an intent.
 */
public interface PushNotificationIntentDecorator {

    /**
     * The push payload: the message Bundle for message events, the device alias for registration.
     */
    Object getPushMessage();

    /**
     * Sets the event's action and payload on the intent and returns it.
     */
    Intent decorate(Intent intent);
}
