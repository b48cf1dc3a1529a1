package com.syrivel.domain.map.notification;

/**
 * A message shown to the user (toast or alert).
 */
public interface VisualNotification {

    void show();
}
