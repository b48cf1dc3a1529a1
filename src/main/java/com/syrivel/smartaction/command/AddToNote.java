package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.HashMap;

/**
 * Opens the note editor on the entity named by the link's type and id parameters, after login, as
 * the toolbar's pencil does.
 */
class AddToNote implements SmartAction {

    private final String params;

    AddToNote(String params) {
        this.params = params;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle bundle) {
        HashMap<String, String> parameters = SmartActionURLParser.parseParametersPutStandardID(params);
        final String targetId = parameters.get("id");
        final TargetType targetType = TargetType.fromString(parameters.get("type"));

        // The navigation receiver turns the annotate broadcast into the note editor.
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(NoteIntentFactory.buildAnnotateEntityIntent(context, targetId, targetType));
            }

            @Override
            public void onError() {
            }
        });
    }
}
