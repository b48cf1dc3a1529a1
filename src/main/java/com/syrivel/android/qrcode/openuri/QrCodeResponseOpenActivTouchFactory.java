/*
 * Gives the resolver framework a new open-URI resolver bound to the given context, creating a
 * separate instance on each call.
 */
package com.syrivel.android.qrcode.openuri;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

public class QrCodeResponseOpenActivTouchFactory implements QrCodeResponseResolverFactory{
    @Override
    public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
        return new QrCodeResponseOpenActivTouch(context);
        }
}
