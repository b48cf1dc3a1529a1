/*
 * Event of the map bus that delivers an intent together with a dialog result handler to the
 * listener's onDialogCreateRequested.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * Asks the activity to start the dialog activity described by the intent.
 */
public class OnShowDialogRequestedEvent implements Event<CreateDialogRequestedListener> {

    private final Intent intent;
    /**
     * Travels with the intent, so the listener receives the handler meant for the result of that
     * same request.
     */
    private final DialogResultHandler handler;

    public OnShowDialogRequestedEvent(Intent intent, DialogResultHandler handler) {
        this.intent = intent;
        this.handler = handler;
    }

    @Override
    public void sendTo(CreateDialogRequestedListener listener) {
        listener.onDialogCreateRequested(intent, handler);
    }
}
