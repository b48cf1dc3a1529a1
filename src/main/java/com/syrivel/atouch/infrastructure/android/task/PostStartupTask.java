package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run on a background thread by ApplicationLoaderActivity after the startup tasks.
 */
public interface PostStartupTask {

    void run(Context context) throws Exception;
}
