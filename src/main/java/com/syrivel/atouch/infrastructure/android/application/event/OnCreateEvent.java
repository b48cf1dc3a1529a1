package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page activity is created.
 */
public class OnCreateEvent {

    private final Class<?> activityClass;

    public OnCreateEvent(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
