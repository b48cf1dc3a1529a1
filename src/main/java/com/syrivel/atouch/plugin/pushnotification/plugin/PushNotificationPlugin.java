package com.syrivel.atouch.plugin.pushnotification.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * Plugin (found through PluginFactory) that may take over an incoming push message.
 */
public interface PushNotificationPlugin {

    /**
     * Returns true when the plugin handled the message; the default notification and the open
     * metrics are then skipped.
     */
    boolean handle(Context context, Bundle message);
}
