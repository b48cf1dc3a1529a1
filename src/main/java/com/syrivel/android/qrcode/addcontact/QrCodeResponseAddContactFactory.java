/*
 * Factory that returns the contact badge resolver for a given Context.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

public class QrCodeResponseAddContactFactory implements QrCodeResponseResolverFactory {

  @Override
  public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
    return new QRCodeScannerBridge(context);
  }
}
