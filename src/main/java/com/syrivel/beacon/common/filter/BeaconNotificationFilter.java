package com.syrivel.beacon.common.filter;

import com.syrivel.beacon.common.beacon.BeaconNotification;

/**
 * Decides whether a beacon notification may be shown.
 */
public interface BeaconNotificationFilter {

    boolean accept(BeaconNotification beaconNotification);
}
