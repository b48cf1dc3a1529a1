package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;

/**
 * Plugin run on the main thread by ApplicationLoaderActivity at the first start.
 */
public interface StartupTask {

    void run(Context context) throws UnableToStartApplicationException;
}
