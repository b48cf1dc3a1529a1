/*
 * Builds and posts a beacon notification whose tap sends a broadcast to BeaconNotificationReceiver
 * with the notification id attached. Callers set the fields through the chained setters and then
 * call build, which wraps that intent in a broadcast PendingIntent and passes it, with the title
 * and message, to the push notification factory.
 */
package com.syrivel.beacon.common.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.beacon.common.receiver.BeaconNotificationIntentDecorator;
import com.syrivel.beacon.common.receiver.BeaconNotificationReceiver;

public class SmartActionNotificationBuilder {
    /**
     * Offset added to the group id to form the id the notification is posted under, e.g. group 12
     * is posted as 5012.
     */
    public static final int NOTIFICATION_ID_MIN = 5000;
    private String message;
    private String title;
    private int notificationGroupID;
    private int notificationID;

    public SmartActionNotificationBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationID(int notificationID) {
        this.notificationID = notificationID;
        return this;
    }

    public SmartActionNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationGroupID(int notificationGroupID) {
        this.notificationGroupID = notificationGroupID;
        return this;
    }


    public void build(Context context) {
        Intent intent = new Intent(context, BeaconNotificationReceiver.class);
        intent = BeaconNotificationIntentDecorator.decorate(intent, notificationID);

        // The group id is also the request code, so a matching PendingIntent already held by the
        // system is reused, and FLAG_UPDATE_CURRENT replaces its extras with this intent's
        // notification id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationGroupID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        PushNotificationFactory.INSTANCE
            .createPushNotification(notificationGroupID + NOTIFICATION_ID_MIN,
                NotificationChannelFactory.Channel.MAIN,
                pendingIntent,
                title,
                message,
                System.currentTimeMillis(),
                null);
    }

}
