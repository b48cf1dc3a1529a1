package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the user has been logged out. Marker event with no data.
 */
public class OnLogoutEvent {

}
