// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

/**
 * A positioning service handle. The device SDK is not rebuilt here: synchronization succeeds at
 * once with nothing to sync, start and stop do nothing, and no callbacks ever follow.
 */
public abstract class NAOServiceHandle {

    NAOServiceHandle() {
    }

    public void synchronizeData(NAOSyncListener listener) {
        listener.onSynchronizationSuccess();
    }

    /**
     * Always accepted; the handle still produces nothing.
     */
    public boolean start() {
        return true;
    }

    public void stop() {
    }

    public void setPowerMode(TPOWERMODE powerMode) {
    }
}
