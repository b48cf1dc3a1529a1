package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a user has logged in. Marker event with no data.
 */
public class OnLoginEvent {

}
