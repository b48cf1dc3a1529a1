/*
 * Callback for an activity result: it pushes events built by the EventFactory onto the EventBus,
 * and NULL is an implementation that does nothing.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.EventFactory;

public interface IntentResultHandler {
    IntentResultHandler NULL = (eventBus, eventFactory) -> {};
    void handle(EventBus eventBus, EventFactory eventFactory);
}
