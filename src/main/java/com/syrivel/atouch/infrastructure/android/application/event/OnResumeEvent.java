package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page activity resumes. Marker event with no data.
 */
public class OnResumeEvent {

}
