package com.syrivel.beacon.common.notification;

import android.content.Context;

import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotification;

/**
 * Shows a beacon notification that passed the filters.
 */
public class NotificationDisplayUtils {

    private NotificationDisplayUtils() {
    }

    /**
     * Records the notification as shown (so the already-shown filter refuses it next time) and
     * posts it.
     */
    public static void showNotification(BeaconNotification notification, Context context) {
        UserBeaconPreference.setBeaconNotificationAsViewed(context, notification);
        NotificationListenerFactory.newListener().onNotificationReadyToBeDisplayed(context, notification);
    }
}
