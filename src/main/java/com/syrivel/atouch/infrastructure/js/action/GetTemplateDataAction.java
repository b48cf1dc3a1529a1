package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.SqlDataProvider;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.common.io.IOUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with the XML data of a template section of contents.xml: data is the JSON
 * {"templateId": id, "parameter": value}, where the parameter ("parameter" optional) takes the
 * place of :id in the section's SQL. A section without data gives a BAD_ARGUMENT_ERROR.
 */
class GetTemplateDataAction extends JSActionHandler {

    GetTemplateDataAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            final JSONObject request = new JSONObject(String.valueOf(data));
            final String templateId = request.getString("templateId");
            final String[] xml = new String[1];
            // getData calls the strategy at once, and only when the section has data.
            new SqlDataProvider(templateId, request.optString("parameter", "")).getData(getContext(), stream -> {
                try {
                    xml[0] = IOUtils.inputStreamToString(stream);
                } catch (IOException exception) {
                    xml[0] = null;
                }
            });
            if (xml[0] == null) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.BAD_ARGUMENT_ERROR, "No data for template " + templateId));
            } else {
                jsCallback.callback(xml[0]);
            }
        } catch (JSONException exception) {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.MISSING_ARGUMENT_ERROR, exception.getMessage()));
        }
    }
}
