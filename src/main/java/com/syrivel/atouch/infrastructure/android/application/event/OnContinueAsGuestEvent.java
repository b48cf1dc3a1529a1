package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the user chooses to go on without signing in; the sign-in page closes on it. Marker
 * event with no data.
 */
public class OnContinueAsGuestEvent {

}
