package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the user drags the map. Marker event with no data.
 */
public class OnMapDraggedEvent {

}
