package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page activity stops. Marker event with no data.
 */
public class OnStopEvent {

}
