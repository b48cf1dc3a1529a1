package com.syrivel.infrastructure.android.activity.permission;

/**
 * Receives the status changes that PermissionManager's observers report for location, Bluetooth
 * and notifications.
 */
public interface PermissionCallbacks {

    void onLocationStatusChanged(boolean enabled);

    /**
     * @param state a BluetoothAdapter state, e.g. BluetoothAdapter.STATE_ON
     */
    void onBluetoothStatusChanged(int state);

    void onNotificationStatusChanged(boolean enabled);
}
