package com.syrivel.beacon.common.data;

import android.content.Context;

/**
 * Source of beacon notifications (a plugin, looked up through PluginFactory).
 */
public interface BeaconNotificationDataProvider {

    /**
     * Looks the notification up and hands it to the strategy; nothing is called when it is not
     * found.
     */
    void retrieveNotification(int notificationId, NotificationFinderStrategy callback, Context context);
}
