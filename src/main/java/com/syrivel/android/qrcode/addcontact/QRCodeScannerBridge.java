/*
 * Resolves contact badge QR codes. It accepts text made of a fixed prefix followed by three or
 * four pipe-separated word fields, and hands that text to a reader that fetches the contact in the
 * background.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;

class QRCodeScannerBridge extends QrCodeResponseResolver {

  QRCodeScannerBridge(Context context) {
    super(true, true, context);
  }

  @Override
  public boolean validatesConditions(String qrCodeText) {
    // Whitespace is stripped before matching, so "csicsi | 12 | ab | cd" passes. A trailing pipe
    // is allowed, while two or five fields fail.
    return qrCodeText.replaceAll("\\s", "").matches("csicsi(\\|\\w+){3,4}\\|?");
  }

  @Override
  public QRCodeState resolve(String qrCodeText) {
    new QRCodeScannerReader(context, new ContactDataRetrievalServiceFacade()).onQRCodeScanned
        (qrCodeText);
    // The outcome arrives later through the reader's callbacks, so the scan is reported as still
    // being processed.
    return QRCodeState.WAITING_PROCESS;
  }

}
