/*
 * Launches the in-app QR scanner, but only when the device reports a camera; otherwise it shows a
 * localized toast and does nothing else. The scanner is started with the scanning_features string
 * array and the "scan" target token as extras.
 */
package com.syrivel.android.core.appdriver.action.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

public class ScanQRCodeAction implements AppDriverAction {


    public final static String QR_CODE_TARGET_ACTION_TOKEN = "scan";

    @Override
    public void performAction(Context context) {
        // When this is false, verifyCameraExistence has already shown the toast, so nothing more
        // is done here.
        if (verifyCameraExistence(context)) {
            String[] scanningFeatures = context.getResources().getStringArray(R.array.scanning_features);

            Intent qrCodeRequestIntent = new Intent(context, QRCodeActivity.class);
            qrCodeRequestIntent.putExtra("com.syrivel.qr.valid_responses", scanningFeatures);
            qrCodeRequestIntent.putExtra(AppDriverAction.TARGET_ACTION_TOKEN, QR_CODE_TARGET_ACTION_TOKEN);
            // Needed because the Context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            qrCodeRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Timber.d("QRCode ScanQRCodeAction");
            context.startActivity(qrCodeRequestIntent);
        }
    }

    private boolean verifyCameraExistence(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("camera_not_available"), Toast.LENGTH_LONG).show();
            return false;

        }
        return true;

    }

}
