// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

public interface NAOSyncListener {

    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
