// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.content.Context;

import com.polestar.naosdk.managers.NaoServiceManager;

public class NAOAnalyticsHandle extends NAOServiceHandle {

    /**
     * The arguments are not kept: this handle never reports to its listeners.
     */
    public NAOAnalyticsHandle(Context context, Class<? extends NaoServiceManager> serviceClass,
            String apiKey, NAOAnalyticsListener listener, NAOSensorsListener sensorsListener) {
    }
}
