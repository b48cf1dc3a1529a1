/*
 * Turns scanned QR text into a URI and opens it in an app the user picks from a system chooser.
 * validatesConditions and resolve parse the text the same way, so a code that passes validation is
 * the one resolve opens. A failed launch is logged and shown as a toast.
 */
package com.syrivel.android.qrcode.openuri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

class QrCodeResponseOpenActivTouch extends QrCodeResponseResolver {

    public QrCodeResponseOpenActivTouch(Context context) {
        super(true, false, context);
    }

    @Override
    public boolean validatesConditions(String qrCodeText) {
        // The code is accepted whenever parsing, with the scheme fallback below, yields a URI.
        return resolveURIToOpen(qrCodeText) != null;
    }

    @Override
    public QRCodeState resolve(String qrCodeText) {
        try {
            Uri uri = resolveURIToOpen(qrCodeText);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(Intent.createChooser(intent, ResourceUtils.INSTANCE.getLocalizedString("choose")));
        } catch (Throwable e) {
            Timber.e(e);
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("qr_invalid"), Toast.LENGTH_LONG).show();
        }
        // The same ready state is returned whether or not the launch succeeded.
        return QRCodeState.STATE_READY;
    }

    private Uri resolveURIToOpen(String input) {
        Uri result = Uri.parse(input);
        if (StringUtils.isNullOrEmpty(result.getScheme()))
            result = Uri.parse("http://" + input);
        return result;
    }
}
