package com.syrivel.android.core.infrastructure.qrcode;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Barcode formats the scanner looks for.
 */
public final class QRDecodeFormatManager {

    /**
     * Optional extra: comma-separated BarcodeFormat names, e.g. "QR_CODE,DATA_MATRIX".
     */
    public static final String SCAN_FORMATS = "SCAN_FORMATS";

    private QRDecodeFormatManager() {
    }

    /**
     * The formats named by the SCAN_FORMATS extra, or QR codes only when it is absent.
     */
    public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String formats = intent.getStringExtra(SCAN_FORMATS);
        if (formats == null) {
            return EnumSet.of(BarcodeFormat.QR_CODE);
        }
        Set<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
        for (String format : formats.split(",")) {
            result.add(BarcodeFormat.valueOf(format.trim()));
        }
        return result;
    }
}
