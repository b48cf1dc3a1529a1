/*
 * Reads the request's message and shows it as a short toast on the main thread.
 */
package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.infrastructure.android.utils.ThreadUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the request's "message" as a short toast.
 */
class JSToastAction implements JSAction {

    private static final String JSON_MESSAGE_ATTRIBUTE = "message";

    @Override
    public void execute(final Context context, final JSONObject data, final JavascriptCallback jsCallback) throws JSONException {
        // getString throws JSONException when "message" is missing, so the exception reaches the
        // caller and no toast is posted.
        final String message = data.getString(JSON_MESSAGE_ATTRIBUTE);
        // Bridge calls arrive on the WebView's JavaScript thread.
        ThreadUtils.runOnMainThread(context, () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
