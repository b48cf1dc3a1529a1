package com.syrivel.android.login.domain;

import android.content.Context;

/**
 * One way of logging in against the server. The result goes to the given listener.
 */
public interface Login {

    void startLogin(Context context, WebRequestListener listener);
}
