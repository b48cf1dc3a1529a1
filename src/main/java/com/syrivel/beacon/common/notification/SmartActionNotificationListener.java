/*
 * Handles the two beacon notification events. When a notification is ready, it records a displayed
 * statistic and posts it through SmartActionNotificationBuilder. When it is opened, it records a
 * click and broadcasts the notification's smart action. Both statistics carry the notification id
 * as text under one fixed source tag.
 */
package com.syrivel.beacon.common.notification;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class SmartActionNotificationListener implements BeaconNotificationListener {
    private static final String BEACON_NOTIFICATION_STAT_FROM = "BeaconNotification";

    private void sendSmartAction(String smartAction, Context context) {
        // The action string becomes a navigation intent that is sent as a broadcast instead of
        // being started directly.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
    }

    @Override
    public void onNotificationOpened(Context context, BeaconNotification notification) {
        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_CLICKED, notification.getId());

        sendSmartAction(notification.getAction(), context);
    }

    @Override
    public void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification) {
        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_DISPLAYED, notification.getId());

        // The notification id is used both as the id handed to the receiver and as the group id,
        // so each notification has its own posted id and request code; the title is always the app
        // name.
        new SmartActionNotificationBuilder()
            .setMessage(notification.getMessage())
            .setNotificationID(notification.getId())
            .setTitle(context.getString(R.string.app_name))
            .setNotificationGroupID(notification.getId())
            .build(context);
    }

    private void sendBeaconNotificationStatistics(Context context, EventStatType eventStatType, int componentId) {
        StatisticSender.send(context, eventStatType, BEACON_NOTIFICATION_STAT_FROM, String.valueOf(componentId));
    }
}
