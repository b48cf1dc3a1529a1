package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

/**
 * The kinds of forms a template page can submit, named by the request's "type".
 */
public enum SubmitFormActionType {
    DEFAULT,
    SURVEY,
    REGISTER,
    ALT_EMAIL;

    /**
     * @return the type named by the text, ignoring case; DEFAULT for null or an unknown name
     */
    static SubmitFormActionType fromString(String type) {
        for (SubmitFormActionType value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return DEFAULT;
    }

    public JSAction createAction(Context context) {
        switch (this) {
            case SURVEY:
                return new SubmitSurveyFormAction();
            case REGISTER:
                return new SubmitRegisterFormAction();
            case ALT_EMAIL:
                return new AltEmailSubmitFormAction();
            default:
                return new DefaultSubmitFormAction();
        }
    }

    /**
     * Makes a post URL relative to the edition's base_url, which ends with "/": leading slashes
     * are dropped, e.g. "/survey/submit?x=1" gives "survey/submit?x=1".
     */
    String normalizeURL(String url) {
        int start = 0;
        while (start < url.length() && url.charAt(start) == '/') {
            start++;
        }
        return url.substring(start);
    }
}
