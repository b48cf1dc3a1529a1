/*
 * Answers the script's configuration request with a JSON object. The object holds the template ID,
 * the edition code, the bridge argument and the page parameter, taken from the template detail
 * given at construction and from the container.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles WVJB requests from the web view.
 */
class GetConfigurationAction extends JSActionHandler {

    private Context context;
    private TemplateDetail templateDetail;

    public GetConfigurationAction(Context context, TemplateDetail templateDetail) {
        super(context);
        this.context = context;
        this.templateDetail = templateDetail;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
          try {
            jsCallback.callback(getConfiguration());
        } catch (JSONException exception) {
            // A JSONException while building the object is sent back as an INTERNAL_ERROR with a
            // prefixed message.
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, "Retrieving configuration failed with message: " + exception.getMessage()));
        }
    }

    private Object getConfiguration() throws JSONException {
        JSONObject configObject = new JSONObject();
        configObject.put("templateName", templateDetail.getTemplateID());
        configObject.put("showCode", ContainerCore.INSTANCE.getEditionCode());
        // With org.json, putting a null value removes the key. A missing bridge argument or page
        // parameter is therefore left out of the object rather than sent as null.
        configObject.put("bridgeArgument", templateDetail.getBridgeArgument());
        configObject.put("pageParameter", templateDetail.getPageParameter());

        return configObject;
    }
}
