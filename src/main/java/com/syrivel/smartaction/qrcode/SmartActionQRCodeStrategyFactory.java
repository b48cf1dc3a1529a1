package com.syrivel.smartaction.qrcode;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

/**
 * Plugin that gives each caller a new smart-action QR code resolver for that context.
 */
public class SmartActionQRCodeStrategyFactory implements QrCodeResponseResolverFactory {

    @Override
    public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
        return new SmartActionQRCodeStrategy(context);
    }
}
