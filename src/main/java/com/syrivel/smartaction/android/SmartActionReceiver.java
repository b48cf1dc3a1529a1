package com.syrivel.smartaction.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Receives the smart action intents of the current edition (action SMART_ACTION or VIEW, data
 * scheme = edition code, registered by ContainerCore) and runs the action their URI names.
 */
public class SmartActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new SmartActionIntentBroadcaster().sendBroadCast(context, intent);
        } catch (MalformedSmartActionException e) {
            // An intent with no URI names no action: it is dropped.
            Timber.w(e);
        }
    }
}
