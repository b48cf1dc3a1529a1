package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

/**
 * Bus that drops everything: nothing is registered and pushed events go nowhere. Placeholder until
 * a component is given the real bus.
 */
public class NullEventBus implements EventBus {

    @Override
    public EventBus plug(EventListener listener) {
        return this;
    }

    @Override
    public <T extends EventListener> void register(Class<? extends Event<T>> eventType, T listener) {
    }

    @Override
    public <T extends EventListener> void push(Event<T> event) {
    }
}
