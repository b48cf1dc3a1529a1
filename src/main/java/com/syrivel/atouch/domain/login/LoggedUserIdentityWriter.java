/*
 * Reads the user object from a login result and stores the user's id and display name in
 * LoginDataProvider.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

class LoggedUserIdentityWriter extends AbstractLoginResultWriter {

    @Override
    public void write(Context context, JSONObject result) throws JSONException {

        // getJSONObject throws JSONException when "user" is absent, and write passes it on. The
        // fields below use optString, which gives an empty string for missing keys.
        JSONObject user = result.getJSONObject("user");

        String userId = user.optString("id");
        String firstName = user.optString("firstName");
        String lastName = user.optString("lastName");

        String name = firstName + " " + lastName;

        // The nickname replaces the name only when both parts are invalid. With just one valid
        // part, for example first "Ana" and an empty last name, the name becomes "Ana " with a
        // trailing space.
        if (isNotValidValue(firstName) && isNotValidValue(lastName))
            name = user.optString("nickname");

        LoginDataProvider.INSTANCE.setUserId(userId);
        LoginDataProvider.INSTANCE.setUserName(name);
    }

    private static boolean isNotValidValue(String value) {
        return TextUtils.isEmpty(value) || value.equals("{}") || value.equals(".");
    }
}
