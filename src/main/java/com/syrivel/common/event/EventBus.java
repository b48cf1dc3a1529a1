package com.syrivel.common.event;

/**
 * Map-local event bus. Listeners register per event class; a pushed event reaches the listeners
 * registered for its class.
 */
public interface EventBus {

    /**
     * Lets the listener register itself (EventListener.listenTo) and returns this bus, so plug
     * calls can be chained.
     */
    EventBus plug(EventListener listener);

    <T extends EventListener> void register(Class<? extends Event<T>> eventType, T listener);

    <T extends EventListener> void push(Event<T> event);
}
