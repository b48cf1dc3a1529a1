package com.syrivel.common.event;

/**
 * Event pushed on an EventBus. It carries its own data and calls the matching method of the
 * listener it is delivered to.
 */
public interface Event<T extends EventListener> {

    void sendTo(T listener);
}
