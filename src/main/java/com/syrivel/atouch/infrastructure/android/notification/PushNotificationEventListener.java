/*
 * Receives the three push events, each as a PushNotificationIntentDecorator whose getPushMessage
 * gives the payload and whose decorate writes that event onto an intent.
 */
package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Context;

/**
 * Told about the push events of the app.
 */
public interface PushNotificationEventListener {

    void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent);

    void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent);

    void onNotificationOpened(Context context, PushNotificationIntentDecorator intent);
}
