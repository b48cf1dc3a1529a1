/*
 * Adds an entity of a given target type to the user's shortlist once the user is logged in. An
 * empty id is rejected with a toast. Otherwise the login flow runs, and on success the
 * session-registration dialog is shown. Its callback inserts a regular ShortList record and
 * confirms with a localized toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;

class ShortListEntity implements SmartAction {

    private String entityId;
    private final TargetType targetType;

    ShortListEntity(String id, TargetType targetType) {
        // Parsing here keeps only ids that are valid ints and stores an empty string for anything
        // else. For example, "12" is kept and "12a" becomes empty. This means the later parseInt
        // in the dialog callback cannot fail.
        try {
            Integer.parseInt(id);
            entityId = id;
        } catch (Exception ex) {
            entityId = Constants.EMPTY_STRING;
        }
        this.targetType = targetType;
    }

    @Override
    public void execute(final Context context) {
        // Catches both the empty-string case set by the constructor and any id that failed to
        // parse.
        if (TextUtils.isEmpty(entityId)) {
            android.widget.Toast.makeText(context, "Invalid item id", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                SessionRegistrationDialogActivity.show(context, targetType, entityId, ShortListEntity.this::onSessionRegistrationDialogListenerResult);
            }

            @Override
            public void onError() {}
        });
    }

    /**
     * Invoked by the registration dialog, which supplies the context used for the confirmation
     * toast.
     */
    private void onSessionRegistrationDialogListenerResult(Context contextToShowToast) {
        final int id = Integer.parseInt(entityId);
        final ShortList userData = new ShortList(id, targetType, "regular");
        UserDataProvider.insert(contextToShowToast, userData);
        android.widget.Toast.makeText(contextToShowToast, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_favorite"), android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        this.execute(context);
    }
}
