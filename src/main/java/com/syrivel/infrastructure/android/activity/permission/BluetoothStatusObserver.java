/*
 * Tracks the device Bluetooth adapter. The constructor decides once whether the adapter is usable,
 * and enable, disable, start and stop do nothing when it is not. Between start() and stop(), a
 * broadcast receiver listens for adapter state changes and forwards the raw state integer to the
 * PermissionManager. start() calls stop() first, so repeated starts never leave two registrations.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.syrivel.data.local.ResourceUtils;

class BluetoothStatusObserver extends AbstractPermissionStatusObserver {

    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Computed once in the constructor. It is true only when an adapter exists and both BLUETOOTH
     * and BLUETOOTH_ADMIN are granted, so a permission granted later is not picked up by this
     * instance.
     */
    private final boolean bluetoothExists;

    private static Boolean featureIncluded;

    BluetoothStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothExists = bluetoothAdapter != null &&
                selfPermissionGranted(Manifest.permission.BLUETOOTH) &&
                selfPermissionGranted(Manifest.permission.BLUETOOTH_ADMIN);
    }

    public boolean adapterExists() {
        return bluetoothExists;
    }

    @Override
    public boolean enabled() {
        // The short-circuit stops bluetoothAdapter from being dereferenced when it is null.
        return bluetoothExists && bluetoothAdapter.isEnabled();
    }

    static boolean featureIncluded(Context context) {
        return PermissionManager.getResourceBool("polestar_beacons_enabled");
    }

    public void disable() {
        if (bluetoothExists) {
            bluetoothAdapter.disable();
        }
    }

    public void enable() {
        if (bluetoothExists) {
            bluetoothAdapter.enable();
            // The message is shown as soon as enable() has been called, without waiting for a
            // state-change broadcast.
            Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("permission_bluetooth_enabled_message"), Toast.LENGTH_SHORT).show();
        }
    }

    public void start() {
        if (bluetoothExists) {
            stop();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    public void stop() {
        if (bluetoothExists) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, as on the first start() or a second stop(). Catching it lets stop()
                // be called at any time.
                getContext().unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException e) {
                // we're protected against a potential illegal state
            }
        }
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Falls back to BluetoothAdapter.ERROR when the extra is missing, so listeners
                // must handle that value as well as the normal STATE_ values.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                getPermissionManager().fireBluetoothStatusChanged(state);
            }
        }
    };
}
