/*
 * Asks a server for the notification count tied to a registration ID, and returns zero whenever
 * the request or its JSON body cannot be used.
 */
package com.syrivel.infrastructure.android.dataprovider;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class ActivContactProvider {

    private static final String ATTR_SUCCESS = "success";
    private static final String ATTR_NOTIFICATION_COUNT = "notificationCount";

    /**
     * Base URL combined with the registration ID for each request.
     */
    private String notificationURL;

    public ActivContactProvider(final String notificationURL) {
        this.notificationURL = notificationURL;
    }

    public int getNotificationCount(final String gcmRegistrationID) {
        int notificationCount = 0;
        try {
            String url = URLUtil.composeURL(notificationURL, gcmRegistrationID);
            Response response = HttpUtil.getResponse(url);
            try {
                // OkHttp reports -1 when the length is unknown, so only a body declared empty is
                // skipped; the response is closed in finally whether or not it was read.
                if(response.isSuccessful() && response.body().contentLength() != 0) {
                    notificationCount = extractNotificationCount(response.body().string());
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Any failure leaves the count at zero
        }
        return notificationCount;
    }

    /**
     * Reads success and notificationCount as strings, so both a JSON boolean true and the text
     * "true" pass. A count such as 7 or "7" parses, while a missing key or a value like 7.5 is
     * logged and yields zero.
     */
    private int extractNotificationCount(final String response){
        int notificationCount = 0;
        try {
            final JSONObject JSONResponse = new JSONObject(response);
            if(!Boolean.parseBoolean(JSONResponse.getString(ATTR_SUCCESS))){
                return notificationCount; //notify zero message
            }
            notificationCount = Integer.parseInt(JSONResponse.getString(ATTR_NOTIFICATION_COUNT));
        } catch (Throwable tw) {
            Timber.w(tw, "Unable to read response from the server");
        }

        return notificationCount;
    }
}
