package com.syrivel.atouch.domain.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the writers that each store one part of a login response.
 */
public abstract class AbstractLoginResultWriter implements LoginResultWriter {

    @Override
    public abstract void write(Context context, JSONObject result) throws JSONException;
}
