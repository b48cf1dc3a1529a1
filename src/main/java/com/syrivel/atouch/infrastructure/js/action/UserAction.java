/*
 * Builds the logged user's JSON from the userId the base class passes in, plus the login, name and
 * type held by LoginService and LoginDataProvider.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with the logged user: {id, login, name, type}.
 */
class UserAction extends AbstractUserDataAction {

    UserAction(final Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        final JSONObject user = new JSONObject();
        user.put("id", userId);
        user.put("login", LoginService.getLoggedUserLogin());
        user.put("name", LoginService.getLoggedUserName());
        user.put("type", LoginDataProvider.INSTANCE.getUserType());
        return user;
    }
}
