// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.location.Location;

public interface NAOLocationListener {

    void onLocationChanged(Location location);

    void onLocationStatusChanged(TNAOFIXSTATUS status);

    void onEnterSite(String siteName);

    void onExitSite(String siteName);

    void onError(NAOERRORCODE errorCode, String message);
}
