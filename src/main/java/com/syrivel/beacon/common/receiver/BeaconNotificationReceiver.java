/*
 * Handles the broadcast fired when a beacon notification is tapped. It reads the notification id
 * from the intent and asks the one loaded data provider to find that notification. The strategy it
 * passes then calls the listener's onNotificationOpened with the notification that was found.
 */
package com.syrivel.beacon.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.beacon.common.notification.NotificationListenerFactory;

public class BeaconNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BeaconNotificationIntentDecorator notification = BeaconNotificationIntentDecorator.fromIntent(intent);
        BeaconNotificationDataProvider dataProvider = PluginFactory.loadSingleImplementationOf(BeaconNotificationDataProvider.class);
        dataProvider.retrieveNotification(notification.getNotificationID(), createNotificationStrategy(context), context);
    }

    /**
     * Each callback creates a new listener and gives it the application context instead of the
     * receiver's own context.
     */
    NotificationFinderStrategy createNotificationStrategy(final Context context) {
        return beaconNotification -> {
            Context applicationContext = context.getApplicationContext();
            BeaconNotificationListener listener = NotificationListenerFactory.newListener();
            listener.onNotificationOpened(applicationContext, beaconNotification);
        };
    }
}
