package com.syrivel.atouch.infrastructure.android.application.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import timber.log.Timber;

/**
 * EventBus singleton using the Otto library.
 * Components can register on it to start receiving events.
 */
public class BaseEventBus {

    private static final String EVENT_REGISTER_ERROR = "Event_register_Error";

    /**
     * Otto's default Bus is bound to the main thread, so every call below is routed onto the main
     * looper.
     */
    private static Bus eventBus = new Bus();

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private String identifier = "";

    /**
     * Constructor
     */
    private BaseEventBus() {
        super();
    }

    /**
     * Get the shared event bus.
     *
     * @return the bus
     */
    public static Bus getEventBusInstance() {
        return eventBus;
    }

    /**
     * Alert every listening components of the event.
     *
     * @param event the event to throw.
     */
    public static void post(final Object event) {


        // On the main thread delivery is synchronous. From other threads it is queued and happens
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            mHandler.post(() -> eventBus.post(event));
        }
    }

    /**
     * Register a component to start receiving events.
     *
     * @param event the component to register.
     */
    public static void register(final Object event) {

        // Off the main thread registration is deferred, so events posted before the queued task
        // runs miss this component.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                eventBus.register(event);
            } catch (Exception ex) {
                Timber.e(ex, "Register Event: %s", event);
            }
        } else {
            mHandler.post(() -> {
                try {
                    eventBus.register(event);
                } catch (Exception ex) {
                    Timber.e(ex, "Register Event: %s", event);
                }
            });
        }

    }

    public static void unregister(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                eventBus.unregister(event);
            } catch (Exception ex) {
                Timber.e(ex, "UnRegister Event: %s", event);
            }
        } else {
            mHandler.post(() -> {
                try {
                    eventBus.unregister(event);
                } catch (Exception ex) {
                    Timber.e(ex, "UnRegister Event: %s", event);

                }
            });
        }
    }

}
