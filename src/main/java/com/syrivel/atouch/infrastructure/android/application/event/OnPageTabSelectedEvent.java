package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when another tab or slide of a page is selected. Marker event with no data.
 */
public class OnPageTabSelectedEvent {

}
