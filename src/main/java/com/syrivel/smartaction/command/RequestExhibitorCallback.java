/*
 * Broadcasts a go-to-page intent for the request-callback action, carrying the exhibitor ID. The
 * options bundle is ignored, so both execute overloads send the same intent.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class RequestExhibitorCallback implements SmartAction {
    private final String exhibitorID;

    public RequestExhibitorCallback(final String exhibitorID) {
        this.exhibitorID = exhibitorID;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, SmartActionType.REQUEST_CALLBACK.action(), exhibitorID));
    }
}
