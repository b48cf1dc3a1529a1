/*
 * Contract for sending scanned text away and reporting back asynchronously. request takes the text
 * and a listener, and the listener later receives either a parsed ScanHistory or an error.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import com.syrivel.domain.entity.userdata.ScanHistory;

public interface ScanInfoDataRequest {

    void request(String qrCodeText, ScanUserDataRequestListener listener);

    interface ScanUserDataRequestListener {

        void onResponse(ScanHistory newData);

        void onError();
    }
}
