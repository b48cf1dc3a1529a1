/*
 * Unit of work run by a RemoteTask. It receives the web service and returns a TaskResult, which
 * AsyncRemoteTask applies to the context once the background work ends.
 */
package com.syrivel.android.qrcode.task;

import com.syrivel.android.common.task.TaskResult;

public interface RemoteTaskStrategy<WebServiceType> {
    TaskResult execute(WebServiceType webService);
}
