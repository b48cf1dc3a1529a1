package com.syrivel.infrastructure.android.view.utils;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;

/**
 * Login counterpart of LogoutUtils.
 */
public class LoginUtils {

    /**
     * Tells the listening components (login bar, auth pages, OAuth web view) that a login flow
     * ended.
     */
    public static void postLoginEvent() {
        BaseEventBus.post(new OnLoginEvent());
    }
}
