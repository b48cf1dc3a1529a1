/*
 * Parses the page's JSON event and copies its optional "data" array into strings. It then hands
 * the type, the template id and those values to StatisticSender. Any JSON error becomes a
 * BAD_ARGUMENT_ERROR reply when a callback is present.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a statistic event for the page: data is the JSON {"type": eventType, "data": [values]}
 * ("data" optional). The template id is the origin of the event.
 */
class StatisticAction extends JSActionHandler {

    /**
     * Origin of every event this handler sends, fixed when ActionFactory.newStatistic creates it.
     */
    private final String templateId;

    StatisticAction(final Context context, final String templateId) {
        super(context);
        this.templateId = templateId;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            final JSONObject event = new JSONObject(String.valueOf(data));
            final JSONArray values = event.optJSONArray("data");
            // A missing "data" gives an empty array, so {"type":"click"} sends no values, while
            // "data":[1,"a"] gives {"1","a"}.
            final String[] eventData = new String[values == null ? 0 : values.length()];
            for (int i = 0; i < eventData.length; i++) {
                eventData[i] = values.getString(i);
            }
            // getString throws when "type" is missing, so nothing is sent and the catch branch
            // replies instead.
            StatisticSender.send(getContext(), event.getString("type"), templateId, eventData);
            if (jsCallback != null) {
                jsCallback.callback(true);
            }
        } catch (JSONException exception) {
            if (jsCallback != null) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.BAD_ARGUMENT_ERROR, exception.getMessage()));
            }
        }
    }
}
