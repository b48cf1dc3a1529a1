/*
 * Reads an optional success prompt from the JSON of a login response. The prompt sits at
 * providerExtraData.loginSuccessUrlPrompt. Each getter returns one key from it, or a default when
 * the key or either enclosing object is missing. The defaults are the localized success text, an
 * empty URL, and the system yes and no labels.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

    private final JSONObject json;
    private final Context context;

    public static ResponseData newLoginData(Context context, final String successResponse) throws JSONException {
        final JSONObject json = new JSONObject(successResponse);
        return new ResponseData(context, json);
    }

    private ResponseData(Context context, JSONObject json) {
        this.json = json;
        this.context = context;
    }

    /**
     * True whenever providerExtraData is present, even without loginSuccessUrlPrompt. In that case
     * every getter returns its default.
     */
    public boolean hasExtraData() {
        return json.optJSONObject("providerExtraData") != null;
    }

    public String getSuccessMessage() {
        return getPromptString("message", ResourceUtils.INSTANCE.getLocalizedString("login_message_success"));
    }

    public String getUrl() {
        return getPromptString("yes_url", StringUtil.EMPTY_STRING);
    }

    public String getOkButtonLabel() {
        return getPromptString("yes_label", context.getString(android.R.string.yes));
    }

    public String getCancelButtonLabel() {
        return getPromptString("no_label", context.getString(android.R.string.no));
    }

    private String getPromptString(final String key, final String defaultValue) {
        final JSONObject data = getPromptData();
        if (data != null) {
            // A key whose value is not a string comes back as its text form, not as the default.
            return data.optString(key, defaultValue);
        }
        return defaultValue;
    }

    private JSONObject getPromptData() {
        final JSONObject extraData = getExtraData();
        return (extraData != null) ? extraData.optJSONObject("loginSuccessUrlPrompt") : null;
    }

    private JSONObject getExtraData() {
        return json.optJSONObject("providerExtraData");
    }

}
