/*
 * Event of the map bus that passes the context captured at creation to the listener's onResume.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map activity was resumed; carries the activity context.
 */
public class OnResumeEvent implements Event<OnPauseResumeListener> {

    /**
     * Held from creation until delivery, so the listener gets exactly the context the event was
     * made with.
     */
    private final Context context;

    public OnResumeEvent(Context context) {
        this.context = context;
    }

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onResume(context);
    }
}
