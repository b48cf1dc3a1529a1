/*
 * Asks the user to turn on device location and calls back when they return. With Google Play
 * services present, it checks settings against a low-power location request and, if a resolution
 * is offered, launches the system dialog. When that cannot be done, or Play services are missing,
 * it opens the system location settings screen instead. Both paths route the activity result
 * through FragmentUtils and call the Callback only for request code 101. Callback.result() only
 * means the flow ended, not that location is on, so callers must check again.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import timber.log.Timber;

public class LocationSettingHelper {

    /**
     * A single notification that the user has come back from the dialog or the settings screen. It
     * carries no outcome.
     */
    public interface Callback {
        void result();
    }

    public static void checkLocationSettings (final FragmentActivity contextActivity, final Callback callback) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(contextActivity) == ConnectionResult.SUCCESS) {
            playServiceSetting(contextActivity, callback);
        } else {
            fallback(contextActivity, callback);
        }
    }

    private static void playServiceSetting (final FragmentActivity fragmentActivity, final Callback callback) {
        // Only one request, at low-power priority, is added. The settings check compares the
        // device against this requirement.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(fragmentActivity).checkLocationSettings(builder.build());

        // Only a failure listener is attached, so when the settings already satisfy the request
        // the Callback is not invoked. Passing the activity scopes the listener to that activity's
        // lifecycle.
        result.addOnFailureListener(fragmentActivity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is read as an ApiException. Status codes other than the two handled
                // here produce no action and no callback.
                switch (((ApiException) e).getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Timber.d("RESOLUTION_REQUIRED");
                        try {
                            // If getting or sending the resolution throws, for example
                            // SendIntentException, the flow moves on to the settings screen, so
                            // the user still has a way to turn location on.
                            applyResolution(((ResolvableApiException) e).getResolution(), fragmentActivity, callback);
                        } catch (Exception e1) {
                            Timber.w(e, "RESOLUTION_REQUIRED failed - applying fallback");
                            fallback(fragmentActivity, callback);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Timber.d("SETTINGS_CHANGE_UNAVAILABLE");
                        fallback(fragmentActivity, callback);
                        break;
                }
            }
        });
    }

    /**
     * Launches the resolution dialog's IntentSender for a result. resultCode is not inspected, so
     * accepting and declining the dialog both lead to callback.result().
     */
    private static void applyResolution(final PendingIntent pendingIntent, final FragmentActivity fragmentActivity, final Callback callback) throws IntentSender.SendIntentException {

        IntentSender intentSender = pendingIntent.getIntentSender();

        int zoneResolution = 101;

        final FragmentUtils.ActivityResultCallback resultHandler = new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
                // nop
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Results that carry any other request code are ignored.
                if (zoneResolution == requestCode) {
                    callback.result();
                }
            }
        };

        FragmentUtils.startIntentSenderForResult(fragmentActivity, intentSender, zoneResolution, resultHandler);
    }

    private static void fallback(final FragmentActivity fragmentActivity, final Callback callback) {
        final int zoneResolution = 101;
        // ACTION_LOCATION_SOURCE_SETTINGS opens the system location screen. resultCode is not
        // inspected below, so returning from that screen by any route triggers the callback.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        final FragmentUtils.ActivityResultCallback resultHandler = new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
                // nop
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (zoneResolution == requestCode) {
                    callback.result();
                }
            }
        };

        FragmentUtils.startActivityForResult(fragmentActivity, intent, zoneResolution, resultHandler);
    }
}
