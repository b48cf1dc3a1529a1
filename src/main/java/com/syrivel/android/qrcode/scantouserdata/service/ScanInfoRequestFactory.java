/*
 * Chooses the ScanInfoDataRequest implementation, returning a new WebScanRequest on each call.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;

public class ScanInfoRequestFactory {

    public static ScanInfoDataRequest newScanInfoRequest(Context context) {
        return new WebScanRequest(context);
    }
}
