/*
 * Adds a session to the user's agenda after the session registration dialog. The constructor keeps
 * the id only if it parses as an int, otherwise it stores an empty string. On an empty id, execute
 * shows a toast instead of the dialog.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;

public class AddSessionToAgenda implements SmartAction {

    private String entityId;

    public AddSessionToAgenda(String entityId) {
        try {
            // Used only for validation: "42" and "007" are kept as given, while "abc", "" and null
            // all end up empty.
            Integer.parseInt(entityId);
            this.entityId = entityId;
        } catch (Exception e) {
            this.entityId = Constants.EMPTY_STRING;
        }
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle bundle) {
        if (!TextUtils.isEmpty(entityId)) {
            // The callback sends the broadcast through the context the dialog hands back, not the
            // context captured here.
            SessionRegistrationDialogActivity.show(context, TargetType.SESSION, entityId, param -> param.sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(param, entityId)));
        } else {
            Toast.makeText(context, "Invalid item id", Toast.LENGTH_SHORT).show();
        }
    }
}
