// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

public final class NAOServicesConfig {

    private NAOServicesConfig() {
    }

    /**
     * The app stores this as the SDK version in its preferences.
     */
    public static String getSoftwareVersion() {
        return "stand-in (no NAO SDK)";
    }
}
