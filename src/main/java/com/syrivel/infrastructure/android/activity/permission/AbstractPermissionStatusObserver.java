/*
 * Base for the permission status observers. It holds the PermissionManager and PermissionCallbacks
 * that subclasses reach through package-private getters, and each subclass defines what enabled()
 * means.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

abstract class AbstractPermissionStatusObserver {

    private final PermissionManager manager;
    private final PermissionCallbacks callback;

    AbstractPermissionStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        this.manager = manager;
        this.callback = callback;
    }

    protected abstract boolean enabled();

    Context getContext() {
        return manager.getContext();
    }

    PermissionManager getPermissionManager() {
        return manager;
    }

    PermissionCallbacks getCallback() {
        return callback;
    }

    /** Whether specified permission has been granted. */
    boolean selfPermissionGranted(String permission) {
        // ContextCompat performs the check on any API level. Any result other than
        // PERMISSION_GRANTED, including a denial, counts as not granted.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

}
