package com.syrivel.common.event;

/**
 * Component that receives events from an EventBus. It registers itself for the event classes it
 * handles when the bus plugs it.
 */
public interface EventListener {

    void listenTo(EventBus eventBus);
}
