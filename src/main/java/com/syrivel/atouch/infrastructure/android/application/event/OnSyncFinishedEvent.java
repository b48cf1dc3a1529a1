package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when downloaded updates have been applied. Marker event with no data.
 */
public class OnSyncFinishedEvent {

}
