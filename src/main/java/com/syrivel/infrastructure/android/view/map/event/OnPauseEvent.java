/*
 * Event of the map bus with no data; delivering it calls onPause on the listener it is sent to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map activity was paused.
 */
public class OnPauseEvent implements Event<OnPauseResumeListener> {

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onPause();
    }
}
