package com.syrivel.infrastructure.android.view.template.js.action.submit;

import org.json.JSONObject;

/**
 * Picks how a submitted form is sent from the request's "type": "survey", "register",
 * "alt_email", anything else the default.
 */
public class SubmitFormActionFactory {

    private static final String JSON_TYPE = "type";

    public static SubmitFormActionType buildSubmitFormAction(JSONObject request) {
        return SubmitFormActionType.fromString(request.optString(JSON_TYPE, null));
    }
}
