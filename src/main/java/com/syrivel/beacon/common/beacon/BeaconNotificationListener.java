package com.syrivel.beacon.common.beacon;

import android.content.Context;

/**
 * Reacts to a beacon notification being ready to show and being opened by the user.
 */
public interface BeaconNotificationListener {

    void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification);

    void onNotificationOpened(Context context, BeaconNotification notification);
}
