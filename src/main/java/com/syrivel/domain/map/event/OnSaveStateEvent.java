package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

/**
 * The instance state is being saved; listeners write theirs into the bundle.
 */
public class OnSaveStateEvent implements Event<SaveRestoreStateListener> {

    private final IBundle outState;

    public OnSaveStateEvent(IBundle outState) {
        this.outState = outState;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onSave(outState);
    }
}
