// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

public interface NAOSensorsListener {

    void requiresCompassCalibration();

    void requiresWifiOn();

    void requiresBLEOn();

    void requiresLocationOn();
}
