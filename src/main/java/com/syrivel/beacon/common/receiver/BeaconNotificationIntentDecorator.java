package com.syrivel.beacon.common.receiver;

import android.content.Intent;

/**
 * Carries the id of a beacon notification in the intent sent when the notification is tapped.
 */
public class BeaconNotificationIntentDecorator {

    private static final String NOTIFICATION_ID_KEY = "com.syrivel.beacon.NOTIFICATION_ID";

    private final int notificationID;

    private BeaconNotificationIntentDecorator(int notificationID) {
        this.notificationID = notificationID;
    }

    public static Intent decorate(Intent intent, int notificationID) {
        intent.putExtra(NOTIFICATION_ID_KEY, notificationID);
        return intent;
    }

    /**
     * An intent without the id gives -1.
     */
    public static BeaconNotificationIntentDecorator fromIntent(Intent intent) {
        return new BeaconNotificationIntentDecorator(intent.getIntExtra(NOTIFICATION_ID_KEY, -1));
    }

    public int getNotificationID() {
        return notificationID;
    }
}
