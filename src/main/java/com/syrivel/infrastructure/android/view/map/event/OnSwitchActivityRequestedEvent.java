package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

/**
 * Asks the activity to leave the map for the screen described by the intent.
 */
public class OnSwitchActivityRequestedEvent implements Event<ActivityChangeRequestedListener> {

    private final Intent intent;

    public OnSwitchActivityRequestedEvent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onSwitchActivityRequested(intent);
    }
}
