/*
 * Dispatches events to listeners registered for their exact class, running delivery on the thread
 * behind the supplied Android Handler. register files a listener under an event class. push posts
 * a task that later walks that class's list and hands the event to each listener through the
 * event's sendTo. plug passes the bus to a listener's listenTo and returns the bus for chaining.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Handler;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HandlerEventBus implements EventBus {
    /**
     * Keyed by exact event class, so push reaches no listener registered under a superclass; a
     * listener registered twice is called twice.
     */
    private HashMap<Class<? extends Event<? extends EventListener>>, ArrayList<EventListener>> listenersByEvent= new HashMap<>();
    private Handler eventRunHandler;

    public HandlerEventBus(Handler eventRunHandler){
        this.eventRunHandler = eventRunHandler;
    }

    public EventBus plug(EventListener listener){
        listener.listenTo(this);
        return this;
    }

    public <T extends EventListener> void register(Class<? extends Event<T>> eventType, T listener){
        ArrayList<EventListener> listenerList = listenersByEvent.get(eventType);
        if (listenerList == null){
            listenerList =  new ArrayList<>();
            listenersByEvent.put(eventType, listenerList);
        }
        listenerList.add(listener);
    }

    public <T extends EventListener> void push(final Event<T> event){
            eventRunHandler.post(() -> {
                ArrayList<EventListener> listeners = listenersByEvent.get(event.getClass());
                if (listeners != null) {
                    for (EventListener listener : listeners) {
                        // do not change, this is to force cast event to the listener type
                        ((Event) event).sendTo(listener);
                    }
                }
            });

    }
}
