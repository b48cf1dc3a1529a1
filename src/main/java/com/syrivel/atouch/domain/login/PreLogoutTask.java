package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin run just before the user is logged out (found through PluginFactory).
 */
public interface PreLogoutTask {

    void onLogout(Context context);
}
