package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;

/**
 * Handles one kind of scanned QR code. QRCodeResponseHandler checks connectivity and login as the
 * two flags ask before calling resolve.
 */
public abstract class QrCodeResponseResolver {

    private final boolean requiresConnectivity;
    private final boolean requiresAuthentication;

    protected final Context context;

    /**
     * A resolver that needs neither network nor login.
     */
    protected QrCodeResponseResolver(Context context) {
        this(false, false, context);
    }

    protected QrCodeResponseResolver(boolean requiresConnectivity, boolean requiresAuthentication, Context context) {
        this.requiresConnectivity = requiresConnectivity;
        this.requiresAuthentication = requiresAuthentication;
        this.context = context;
    }

    public boolean requiresConnectivity() {
        return requiresConnectivity;
    }

    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    /**
     * True when this resolver handles the scanned text.
     */
    public abstract boolean validatesConditions(String qrCode);

    public abstract QRCodeState resolve(String qrCode);
}
