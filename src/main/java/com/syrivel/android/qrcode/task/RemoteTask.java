/*
 * Runs a strategy against a typed web service, so callers can start remote work without handling
 * its threading.
 */
package com.syrivel.android.qrcode.task;

public interface RemoteTask<WebServiceType> {
    void execute(RemoteTaskStrategy<WebServiceType> remoteTaskStrategy);
}
