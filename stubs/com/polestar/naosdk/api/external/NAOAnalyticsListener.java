// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

public interface NAOAnalyticsListener {

    void onError(NAOERRORCODE errorCode, String message);
}
