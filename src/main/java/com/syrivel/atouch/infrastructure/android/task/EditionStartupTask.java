package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;

/**
 * Startup task for an edition
 */
@SuppressWarnings("IUnusedAcquired")
public interface EditionStartupTask {

    /**
     * Run the task.
     *
     * @param context   Context of the running activity
     * @throws UnableToStartApplicationException if the task cannot be completed
     */
    void run(Context context) throws UnableToStartApplicationException;
}
