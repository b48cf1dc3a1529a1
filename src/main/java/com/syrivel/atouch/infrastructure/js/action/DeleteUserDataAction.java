package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

/**
 * Deletes the user-data row whose sherpa key is the "id" of the RawUserData JSON; it is removed
 * from the server at the next sync. Answers true, or a MISSING_ARGUMENT_ERROR without id.
 */
class DeleteUserDataAction extends AbstractUserDataAction {

    DeleteUserDataAction(final Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) {
        final RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
        if (StringUtils.isNullOrEmpty(userData.getId())) {
            return WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.MISSING_ARGUMENT_ERROR, "id expected");
        }
        UserDataProvider.delete(getContext(), userData);
        return true;
    }
}
