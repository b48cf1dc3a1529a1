/*
 * Base type for actions that a QR scan can trigger in a response chain. Subclasses decide in
 * validatesCondition whether a scanned code applies, and they act on it in applyResponse, which
 * returns the scanner state. Responses sort by precedence. Both requirement flags stay false
 * unless a subclass sets them.
 */
package com.syrivel.android.gui.qrcode.response;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;

/**
 * Defines some actions performed when a QrCode is read and can be executed in a response chain
 */
public abstract class ScanningResponse implements Comparable<ScanningResponse> {

    protected boolean requiresConnectivity = false;
    protected boolean requiresAuthentication = false;
    protected int precedence;

    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    public boolean requiresConnectivity() {
        return requiresConnectivity;
    }

    public ScanningResponse(final int precedence) {
        this.precedence = precedence;
    }

    public abstract boolean validatesCondition(final Context context, final String qrCode);

    public abstract QRCodeState applyResponse(final Context context, final String qrCode);

    @Override
    public int compareTo(final ScanningResponse right) {
        // Sorts in ascending order, so lower precedence values come first; Integer.compare avoids
        // the overflow that subtracting the two values could hit.
        return Integer.compare(precedence, right.precedence);
    }
}
