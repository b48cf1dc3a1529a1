package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a new user-data row for the logged user from RawUserData JSON ("class" and "group_name"
 * required) and answers with the stored row, its "id" being the new sherpa key.
 */
class CreateUserDataAction extends AbstractUserDataAction {

    CreateUserDataAction(final Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        final RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
        UserDataProvider.insert(getContext(), userData);
        return new JSONObject(getGson().toJson(userData));
    }
}
