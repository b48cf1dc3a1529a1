package com.syrivel.atouch.domain.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores what a successful login response tells about the user.
 */
public interface LoginResultWriter {

    void write(Context context, JSONObject result) throws JSONException;
}
