package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a scanned show-campaign code to the server and writes the server's reply (JSON with
 * "message" and "smartActionToExecuteAfterScan") to the given stream.
 */
public interface ShowCampaignUploadService {

    void upload(OutputStream response, String qrCode, String userId, String locale) throws IOException;
}
