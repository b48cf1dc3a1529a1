/*
 * Declares one creation method per map-screen notification. The two no-booth route alerts take a
 * NotificationHandler; the other methods take no arguments.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * Creates the notifications of the map screen.
 */
public interface MapNotificationBuilder {

    VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler handler);

    VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler handler);

    /**
     * The four remaining methods build their notifications without any handler.
     */
    VisualNotification createWayFindingNotFoundNotification();

    VisualNotification createMapNotFoundNotification();

    VisualNotification createNextBoothNotFoundRouteNotification();

    VisualNotification createSmartRouteFirstTimeTutorialNotification();
}
