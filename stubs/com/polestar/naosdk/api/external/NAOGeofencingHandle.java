// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.content.Context;

import com.polestar.naosdk.managers.NaoServiceManager;

/**
 * Reports the replay's {@code alert <geofence foreign id>} lines.
 */
public class NAOGeofencingHandle extends NAOServiceHandle {

    private final NAOGeofencingListener listener;

    public NAOGeofencingHandle(Context context, Class<? extends NaoServiceManager> serviceClass,
            String apiKey, NAOGeofencingListener listener, NAOSensorsListener sensorsListener) {
        this.listener = listener;
    }

    @Override
    void report(String event, String[] words) {
        if (event.equals("alert")) {
            listener.onFireNaoAlert(new NaoAlert(words[2]));
        }
    }
}
