package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * The objects kept across a configuration change are back; listeners take theirs from the bundle.
 */
public class OnExpensiveObjectRestoredEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle retainedObject;

    public OnExpensiveObjectRestoredEvent(IObjectBundle retainedObject) {
        this.retainedObject = retainedObject;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectRestored(retainedObject);
    }
}
