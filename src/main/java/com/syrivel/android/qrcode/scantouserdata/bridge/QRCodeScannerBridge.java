/*
 * Sends scanned text that matches the edition's validation regex into the user-data scan flow.
 * resolve builds a new reader with a fresh web request for each scan and returns WAITING_PROCESS,
 * because the outcome arrives later through the reader's listener callbacks.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.data.local.EditionPackageResources;

class QRCodeScannerBridge extends QrCodeResponseResolver {

    /**
     * Read once, when the bridge is created.
     */
    private String validationRegex = EditionPackageResources.Companion.getInstance().getQrCodeValidationRegex();

    QRCodeScannerBridge(Context context) {
        super(true,true,context);
    }

    @Override
    public boolean validatesConditions(String qrCodeText) {
        // An empty or missing regex turns this resolver off. matches() requires the whole text to
        // fit the pattern, not just a part of it.
        return !TextUtils.isEmpty(validationRegex) && qrCodeText.matches(validationRegex);
    }

    @Override
    public QRCodeState resolve(String qrCodeText) {
        new QRCodeScannerReader(context, ScanInfoRequestFactory.newScanInfoRequest(context)).onQRCodeScanned(qrCodeText);
        return QRCodeState.WAITING_PROCESS;
    }

}
