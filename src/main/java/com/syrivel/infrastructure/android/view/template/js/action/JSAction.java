package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action a template page asks for through window.bridge. It receives the whole JSON of the
 * request and hands any script to run in the page to the callback.
 */
public interface JSAction {

    void execute(Context context, JSONObject data, JavascriptCallback jsCallback) throws JSONException;
}
