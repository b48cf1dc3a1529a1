package com.syrivel.beacon.common.notification;

import com.syrivel.beacon.common.beacon.BeaconNotificationListener;

/**
 * Builds the listener that displays beacon notifications and runs their smart action when opened.
 */
public class NotificationListenerFactory {

    private NotificationListenerFactory() {
    }

    public static BeaconNotificationListener newListener() {
        return new SmartActionNotificationListener();
    }
}
