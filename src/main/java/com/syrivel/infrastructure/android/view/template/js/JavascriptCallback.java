package com.syrivel.infrastructure.android.view.template.js;

public interface JavascriptCallback {

    /**
     * This is a no-op callback for callers that do not need to run script back in the page.
     */
    JavascriptCallback DEFAULT_CALLBACK = scriptToExecute -> {
    };

    /**
     * This function is called with the javascript code to execute.
     *
     * @param scriptToExecute js to execute
     */
    void callback(String scriptToExecute);
}
