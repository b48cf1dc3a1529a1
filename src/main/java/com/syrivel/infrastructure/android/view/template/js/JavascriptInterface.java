package com.syrivel.infrastructure.android.view.template.js;

import android.content.Context;

import com.syrivel.infrastructure.android.utils.ThreadUtils;
import com.syrivel.infrastructure.android.view.template.js.action.JSActionFactory;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Object a template page reaches as window.bridge. The page calls
 * bridge.execute('{"function": "loadImage", ...}'); the action named by "function" runs with the
 * whole JSON, and any script it sends back is handed to the callback.
 */
public class JavascriptInterface {

    private final Context context;
    private final JavascriptCallback callback;

    public JavascriptInterface(Context context, JavascriptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Called by the WebView on its JavaScript thread, not the main thread. The action runs on the
     * main thread, since the form actions show toasts and progress dialogs.
     */
    @android.webkit.JavascriptInterface
    public void execute(String jsonAction) {
        ThreadUtils.runOnMainThread(context, () -> run(jsonAction));
    }

    private void run(String jsonAction) {
        try {
            JSONObject action = new JSONObject(jsonAction);
            JSActionFactory.buildJSAction(action, context).execute(context, action, callback);
        } catch (JSONException e) {
            Timber.e(e, "Invalid bridge action [%s]", jsonAction);
        }
    }
}
