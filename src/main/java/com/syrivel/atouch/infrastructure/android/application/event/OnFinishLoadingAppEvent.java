package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted once the loader's background startup tasks have ended.
 */
public class OnFinishLoadingAppEvent {

}
