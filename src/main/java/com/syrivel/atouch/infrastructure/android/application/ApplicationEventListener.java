package com.syrivel.atouch.infrastructure.android.application;

import android.content.Context;

/**
 * Plugin (ServiceLoader) registered once when the application is created, usually to subscribe
 * to the application events on BaseEventBus.
 */
public interface ApplicationEventListener {

    /**
     * @param context the application
     */
    void registerTo(Context context);
}
