package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * A configuration change is coming; listeners put the objects to keep into the bundle.
 */
public class OnRetainExpensiveObjectEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle retainedObject;

    public OnRetainExpensiveObjectEvent(IObjectBundle retainedObject) {
        this.retainedObject = retainedObject;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectSaved(retainedObject);
    }
}
