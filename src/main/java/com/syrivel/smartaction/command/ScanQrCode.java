package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Opens the QR code scanner, as the scan tile does (camera check and accepted responses
 * included).
 */
class ScanQrCode implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        new ScanQRCodeAction().performAction(context);
    }
}
