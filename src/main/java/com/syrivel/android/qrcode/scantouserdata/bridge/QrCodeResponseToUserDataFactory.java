/*
 * Gives the resolver framework a new user-data scan bridge bound to the given context on each
 * call.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

public class QrCodeResponseToUserDataFactory implements QrCodeResponseResolverFactory {

    @Override
    public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
        return new QRCodeScannerBridge(context);
    }
}
