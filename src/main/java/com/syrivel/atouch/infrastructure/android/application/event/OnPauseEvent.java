package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page activity pauses. Marker event with no data.
 */
public class OnPauseEvent {

}
