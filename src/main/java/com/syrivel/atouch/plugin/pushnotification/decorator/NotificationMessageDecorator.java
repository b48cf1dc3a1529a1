package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * A push message event (received or opened): the intent gets the event action and every key of
 * the message as extras.
 */
public class NotificationMessageDecorator implements PushNotificationIntentDecorator {

    private final Bundle message;
    private final String action;

    public NotificationMessageDecorator(Bundle message, String action) {
        this.message = message;
        this.action = action;
    }

    @Override
    public Object getPushMessage() {
        return message;
    }

    @Override
    public Intent decorate(Intent intent) {
        intent.setAction(action);
        intent.putExtras(message);
        return intent;
    }
}
