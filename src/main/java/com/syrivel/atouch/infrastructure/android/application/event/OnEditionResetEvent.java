/*
 * Data-free event whose class alone lets subscribers recognise it.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnEditionResetEvent {

}
