package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a data aggregate sync request ends. The action and timestamp are those of the request intent, so a
 * subscriber can tell which request finished.
 */
public class OnDataAggregateSyncFinishedEvent {

    private final boolean success;
    private final String action;
    private final long timeStamp;

    public OnDataAggregateSyncFinishedEvent(boolean success, String action, long timeStamp) {
        this.success = success;
        this.action = action;
        this.timeStamp = timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
