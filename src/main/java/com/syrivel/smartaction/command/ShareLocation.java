/*
 * Sends an in-process broadcast asking for the current location to be shared with a target user,
 * passing that user's ID under a fixed extra key.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivel.atouch.domain.smartaction.SmartAction;

public class ShareLocation implements SmartAction {
    private static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.SHARE_LOCATION";
    private static final String EXTRA_TARGET_USER_ID = "TargetUserID";

    private final String targetUserID;

    public ShareLocation(String targetUserID){
        this.targetUserID = targetUserID;
    }

    @Override
    public void execute(final Context context) {
        final Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_TARGET_USER_ID, targetUserID);
        // LocalBroadcastManager delivers only to receivers registered inside this app's process,
        // unlike the Context.sendBroadcast used by the sibling actions.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    public void execute(final Context context, final Bundle options) {
        this.execute(context);
    }
}
