package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the "locate me" button starts or stops following the user's position on the map.
 */
public class OnLocateMeStatusChangedEvent {

    private final boolean enabled;

    public OnLocateMeStatusChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True when the map must follow the user's marker.
     */
    public boolean getEnabled() {
        return enabled;
    }
}
