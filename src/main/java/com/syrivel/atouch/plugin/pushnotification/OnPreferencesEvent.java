package com.syrivel.atouch.plugin.pushnotification;

/**
 * Posted on BaseEventBus when the push preferences (sound, vibration) were saved.
 */
public class OnPreferencesEvent {
}
