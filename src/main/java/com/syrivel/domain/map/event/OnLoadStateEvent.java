/*
 * Passes the context and the saved instance bundle to each SaveRestoreStateListener through
 * onLoad, one listener per sendTo call.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

/**
 * The map is loaded; listeners restore their state from the saved instance bundle.
 */
public class OnLoadStateEvent implements Event<SaveRestoreStateListener> {

    private final Context context;
    /**
     * The same bundle reference reaches every listener, so all listeners share it and each must
     * keep to its own keys.
     */
    private final IBundle savedInstanceState;

    public OnLoadStateEvent(Context context, IBundle savedInstanceState) {
        this.context = context;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onLoad(context, savedInstanceState);
    }
}
