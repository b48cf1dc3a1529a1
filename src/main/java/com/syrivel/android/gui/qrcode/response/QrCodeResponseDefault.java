/*
 * Fallback handler in the QR scan response chain: it accepts any scanned text and tries to open it
 * as a URI through a system chooser. resolve turns the text into a Uri, adding an http scheme when
 * none is present, then starts an ACTION_VIEW intent. If launching throws, it logs the error and
 * shows a localized toast. It returns STATE_READY on every path, so the scanner can carry on after
 * the attempt.
 */
package com.syrivel.android.gui.qrcode.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

/**
 * Fallback response for a read QrCode: opens its content as a URI.
 */
public class QrCodeResponseDefault extends QrCodeResponseResolver {
	public QrCodeResponseDefault(final Context context) {
		super(true, false, context);
	}

	@Override
	public boolean validatesConditions(final String qrCode) {
		// Accepting every string is what lets this serve as the last resort when no more specific
		// response matches.
		return true;
	}

	@Override
	public QRCodeState resolve(final String qrCode) {
		QRCodeState endState;
		if (resolveURIToOpen(qrCode) != null) {
			try {
				Uri uriToOpen = resolveURIToOpen(qrCode);

				Intent intent = new Intent(Intent.ACTION_VIEW, uriToOpen);
				
				context.startActivity(Intent.createChooser(intent, ResourceUtils.INSTANCE.getLocalizedString("choose")));
			} catch (final Throwable e) {
				Timber.e(e);
				Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("qr_invalid"), Toast.LENGTH_LONG).show();
			}
			endState = QRCodeState.STATE_READY;
		} else {
			endState = QRCodeState.STATE_READY;
			Toast.makeText(context, "The scanned QR code is not handled in this section", Toast.LENGTH_SHORT).show();
		}
		return endState;
	}

	// Text without a scheme is treated as an http address.
	private Uri resolveURIToOpen(String text){
		Uri uri = Uri.parse(text);       
		boolean hasNoScheme = StringUtils.isNullOrEmpty(uri.getScheme());
		if(hasNoScheme) {
			uri = Uri.parse("http://" + text);
		}
		return uri;
	}
}
