/*
 * Passes each push message from the AeroGear library into the single client, which tries plugins
 * before showing it.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;

public class PushNotificationMessageHandler implements MessageHandler {

    @Override
    public void onMessage(Context context, Bundle message) {
        Client.getInstance(context).onMessage(context, message);
    }

}
