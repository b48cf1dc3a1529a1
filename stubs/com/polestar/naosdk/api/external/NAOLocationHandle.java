// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.content.Context;

import com.polestar.naosdk.managers.NaoServiceManager;

public class NAOLocationHandle extends NAOServiceHandle {

    /**
     * The arguments are not kept: this handle never reports to its listeners.
     */
    public NAOLocationHandle(Context context, Class<? extends NaoServiceManager> serviceClass,
            String apiKey, NAOLocationListener listener, NAOSensorsListener sensorsListener) {
    }
}
