// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.content.Context;

import com.polestar.naosdk.managers.NaoServiceManager;

/**
 * The replay holds no analytics events: this handle reports nothing.
 */
public class NAOAnalyticsHandle extends NAOServiceHandle {

    public NAOAnalyticsHandle(Context context, Class<? extends NaoServiceManager> serviceClass,
            String apiKey, NAOAnalyticsListener listener, NAOSensorsListener sensorsListener) {
    }

    @Override
    void report(String event, String[] words) {
    }
}
