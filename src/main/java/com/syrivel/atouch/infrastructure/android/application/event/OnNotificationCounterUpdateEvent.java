package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the notification counters change, with the new total.
 */
public class OnNotificationCounterUpdateEvent {

    private final int totalNumber;

    public OnNotificationCounterUpdateEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
