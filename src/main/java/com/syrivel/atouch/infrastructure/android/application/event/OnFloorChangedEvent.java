package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the map shows another floor plan than before.
 */
public class OnFloorChangedEvent {

    private final String floorName;

    public OnFloorChangedEvent(String floorName) {
        this.floorName = floorName;
    }

    /**
     * The floor plan now shown.
     */
    public String getFloorName() {
        return floorName;
    }
}
