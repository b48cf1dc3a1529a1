package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Task that starts up a broadcast receiver
 */
@SuppressWarnings("IUnusedAcquired")
public interface BroadcastReceiverStartupTask {

    /**
     * Perform the task to start up the broadcast receiver
     *
     * @param context   Context of the running activity
     */
    void run(Context context);
}
