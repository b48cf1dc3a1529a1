/*
 * Answers a find request by reading the script's JSON as a RawUserData filter. It queries stored
 * user data for the logged-in user with that filter and returns the matches as a JSON array.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class FindUserDataAction extends AbstractUserDataAction {

    FindUserDataAction(final Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        // data must be a JSON string; anything else fails the cast, and the base class reports it
        // as an internal error.
        final RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
        final SQLiteQuery query = UserDataProvider.queryFromEntity(getContext(), userData, userId,
                getContext().getString(R.string.sql_req_select_user_data_where)).execute();

        final List<RawUserData> results = new ArrayList<>();
        // The row predicate passed here returns true for every cursor row.
        UserDataProvider.getEntities(getContext(), query, results, RawUserData::new, cursor -> true);

        return new JSONArray(getGson().toJson(results));
    }
}
