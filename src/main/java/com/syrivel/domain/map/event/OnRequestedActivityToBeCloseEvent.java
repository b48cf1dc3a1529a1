package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

/**
 * The map cannot be shown; its activity is asked to close.
 */
public class OnRequestedActivityToBeCloseEvent implements Event<ActivityChangeRequestedListener> {

    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onRequestedToClose();
    }
}
