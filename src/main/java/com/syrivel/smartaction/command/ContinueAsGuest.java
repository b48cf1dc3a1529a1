package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnContinueAsGuestEvent;

/**
 * The user goes on without signing in: the sign-in page (OAuthPageFragmentActivity) closes on the
 * event, and the pending login ends as not logged in.
 */
class ContinueAsGuest implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        BaseEventBus.post(new OnContinueAsGuestEvent());
    }
}
