package com.syrivel.android.peoplefinder.service;

import android.content.Context;

/**
 * Builds the people-finder web service clients.
 */
public class ShareServiceFactory {

    public static FetchUserDataWebService newFetchUserDataWebService(Context context) {
        return new FetchUserDataWebService(context);
    }

    /**
     * @param targetId the user the location is shared with
     */
    public static ShareLocationRequest newShareLocationRequest(Context context, String targetId) {
        return new ShareLocationRequest(context, targetId);
    }
}
