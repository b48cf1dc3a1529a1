/*
 * Event holding a permission state string and an optional label, with neither able to change after
 * construction. The string constants supply the known state values. The one-argument constructor
 * leaves the label empty rather than null.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnPermissionStateChangeEvent {

    // Permission state
    public static final String PERMISSIONS_LOCATION_VIEW = "PermissionsLocationView";
    public static final String PERMISSIONS_PUSH_NOTIFICATIONS_VIEW = "PermissionsPushNotificationsView";
    public static final String PERMISSIONS_BEACON_VIEW = "PermissionsBeaconView";
    public static final String BLUETOOTH_ENABLED = "bluetooth_enabled";
    public static final String BLUETOOTH_DISABLED = "bluetooth_disabled";
    public static final String LOCATION_ENABLED = "location_enabled";
    public static final String LOCATION_DISABLED = "location_disabled";
    public static final String PUSH_NOTIFICATIONS_ENABLED = "push_notifications_enabled";
    public static final String PUSH_NOTIFICATIONS_DISABLED = "push_notifications_disabled";

    /**
     * Not checked against the constants, so any string, including null, is stored.
     */
    private String permissionState;
    private String permissionLabel = "";

    public OnPermissionStateChangeEvent(String permissionState) {
        this.permissionState = permissionState;

    }

    /**
     * The label may be null here, unlike the one-argument form, which keeps it empty.
     */
    public OnPermissionStateChangeEvent(String permissionState, String permissionLabel) {
        this.permissionState = permissionState;
        this.permissionLabel = permissionLabel;
    }

    public String getPermissionState() {
        return permissionState;
    }

    public String getPermissionLabel() {
        return this.permissionLabel;
    }

}
