package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * The device was registered with the push server under this alias: the intent gets
 * Client.ACTION_CHANNEL_UPDATED and the alias.
 */
public class NotificationChannelDecorator implements PushNotificationIntentDecorator {

    public static final String EXTRA_ALIAS = "alias";

    private final String alias;

    public NotificationChannelDecorator(String alias) {
        this.alias = alias;
    }

    @Override
    public Object getPushMessage() {
        return alias;
    }

    @Override
    public Intent decorate(Intent intent) {
        intent.setAction(Client.ACTION_CHANNEL_UPDATED);
        intent.putExtra(EXTRA_ALIAS, alias);
        return intent;
    }
}
