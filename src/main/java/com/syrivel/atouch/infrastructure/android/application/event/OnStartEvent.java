package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page activity starts. Marker event with no data.
 */
public class OnStartEvent {

}
