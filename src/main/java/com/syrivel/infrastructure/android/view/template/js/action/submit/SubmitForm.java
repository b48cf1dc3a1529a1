package com.syrivel.infrastructure.android.view.template.js.action.submit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form sent by a template page: {"action": postUrl, "form": [{"name": n, "value": v}, ...]}.
 * Values come as the page encoded them for a URL and are used as they are.
 */
class SubmitForm {

    private static final String JSON_ACTION = "action";
    private static final String JSON_FORM = "form";
    private static final String JSON_NAME = "name";
    private static final String JSON_VALUE = "value";

    private final String action;
    private final JSONArray fields;

    SubmitForm(JSONObject params) throws JSONException {
        action = params.getString(JSON_ACTION);
        fields = params.getJSONArray(JSON_FORM);
    }

    /**
     * @return the value of the first field with this name, or null when there is none
     */
    String getAttribute(String name) {
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            if (field != null && name.equals(field.optString(JSON_NAME))) {
                return field.optString(JSON_VALUE, null);
            }
        }
        return null;
    }

    /**
     * @return the post URL with the fields as its query, e.g. "survey/submit?code=s12&answer=3"
     */
    String getPostURL() {
        StringBuilder url = new StringBuilder(action);
        char separator = action.contains("?") ? '&' : '?';
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            if (field != null && field.has(JSON_NAME)) {
                url.append(separator).append(field.optString(JSON_NAME)).append('=').append(field.optString(JSON_VALUE));
                separator = '&';
            }
        }
        return url.toString();
    }

    /**
     * @param extraQuery query parameters added after the fields, e.g. "udid=1&locale=en"
     */
    String getPostURL(String extraQuery) {
        String url = getPostURL();
        return url + (url.contains("?") ? "&" : "?") + extraQuery;
    }
}
