package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * Publishes every push event as a broadcast limited to this app's package, so any part of the app
 * can register for the com.aerogear.push.* actions.
 */
class BroadcastPushNotificationEventListener implements PushNotificationEventListener {

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent) {
        broadcast(context, intent);
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent) {
        broadcast(context, intent);
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator intent) {
        broadcast(context, intent);
    }

    private void broadcast(Context context, PushNotificationIntentDecorator event) {
        Intent intent = event.decorate(new Intent());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
