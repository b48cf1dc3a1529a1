package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * This class implements SmartAction interface to provide a concrete action that opens the page to request an appointment with an exhibitor.
 */
public class RequestExhibitorAppointment implements SmartAction {
    private final String exhibitorID;

    public RequestExhibitorAppointment(final String exhibitorID) {
        this.exhibitorID = exhibitorID;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        // The options bundle is ignored. The exhibitor id becomes the page parameter of the
        // request-appointment action, which is sent as a broadcast.
        context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, SmartActionType.REQUEST_APPOINTMENT.action(), exhibitorID));
    }
}
