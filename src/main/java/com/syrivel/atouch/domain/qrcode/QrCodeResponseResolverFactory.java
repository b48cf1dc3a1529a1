package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

/**
 * Plugin (ServiceLoader) that builds a QR code resolver for a given context.
 */
public interface QrCodeResponseResolverFactory {

    QrCodeResponseResolver createQrCodeResponseStrategy(Context context);

}
