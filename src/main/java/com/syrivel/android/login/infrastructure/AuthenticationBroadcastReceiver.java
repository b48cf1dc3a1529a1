/*
 * Broadcast receiver that runs a callback once when a given action arrives. register listens on
 * the application context for the action passed as key. The first matching broadcast calls the
 * listener and unregisters the receiver, so it must be registered again to catch another event.
 */
package com.syrivel.android.login.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AuthenticationBroadcastReceiver extends BroadcastReceiver {

    private CallbackListener listener;

    public AuthenticationBroadcastReceiver(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        listener.onActivityFinish();
        context.getApplicationContext().unregisterReceiver(this);
    }

    public void register(final Context context, final String key) {
        final IntentFilter filter = new IntentFilter(key);
        context.getApplicationContext().registerReceiver(this, filter);
    }

    /**
     * Intent with a fixed action. For it to reach this receiver, register must have been given the
     * same action string as key.
     */
    public static Intent createAuthenticationWebViewFinishIntent() {
        return new Intent("com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
    }

    public interface CallbackListener {

        /**
         * action to do when finish authentication page
         */
        public void onActivityFinish();
    }
}
