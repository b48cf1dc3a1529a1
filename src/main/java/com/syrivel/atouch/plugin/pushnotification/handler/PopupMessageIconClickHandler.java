/*
 * Receives the broadcast for a popup message icon click and passes its "smartAction", "alert" and
 * "smartActionTitle" string extras and its "statsMessageBundle" bundle unchanged to
 * Client.showDialogNotification; any missing extra arrives there as null.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.plugin.pushnotification.Client;

public class PopupMessageIconClickHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String smartAction = intent.getStringExtra( "smartAction" );
        String alert = intent.getStringExtra("alert");
        String smartActionTitle = intent.getStringExtra("smartActionTitle");
        Bundle statsMessageBundle = intent.getBundleExtra( "statsMessageBundle" );

        Client.showDialogNotification(statsMessageBundle, context, smartAction, alert, smartActionTitle);
    }
}
