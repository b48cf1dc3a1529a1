// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.content.Context;
import android.location.Location;

import com.polestar.naosdk.managers.NaoServiceManager;

/**
 * Reports the replay's {@code status <TNAOFIXSTATUS>} and
 * {@code location <latitude> <longitude> <altitude> <accuracy m> [bearing]} lines.
 */
public class NAOLocationHandle extends NAOServiceHandle {

    private final NAOLocationListener listener;

    public NAOLocationHandle(Context context, Class<? extends NaoServiceManager> serviceClass,
            String apiKey, NAOLocationListener listener, NAOSensorsListener sensorsListener) {
        this.listener = listener;
    }

    @Override
    void report(String event, String[] words) {
        if (event.equals("status")) {
            listener.onLocationStatusChanged(TNAOFIXSTATUS.valueOf(words[2]));
        } else if (event.equals("location")) {
            Location location = new Location("nao");
            location.setLatitude(Double.parseDouble(words[2]));
            location.setLongitude(Double.parseDouble(words[3]));
            location.setAltitude(Double.parseDouble(words[4]));
            location.setAccuracy(Float.parseFloat(words[5]));
            if (words.length > 6) {
                location.setBearing(Float.parseFloat(words[6]));
            }
            location.setTime(System.currentTimeMillis());
            listener.onLocationChanged(location);
        }
    }
}
