/*
 * Builds map notifications from localized string keys, resolved through ResourceUtils. Error
 * messages become toast notifications. Alerts become button notifications with a title, a message,
 * the platform OK label and the caller's handler. The tutorial notification passes a no-op
 * handler, so its button only dismisses.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.infrastructure.android.view.map.notification.ButtonNotification;
import com.syrivel.infrastructure.android.view.map.notification.ToastNotification;

public class AndroidMapNotificationBuilder implements MapNotificationBuilder {

	private Context context;
	
	public AndroidMapNotificationBuilder(Context context) {
		this.context = context;
	}

	@Override
	public VisualNotification createNoBoothFoundForRouteAlert(final NotificationHandler handler) {
        return new ButtonNotification(context,
				ResourceUtils.INSTANCE.getLocalizedString("map_no_booth_found_message_title"),
				ResourceUtils.INSTANCE.getLocalizedString("map_no_booth_found_message"),
				android.R.string.ok,
                handler
        );
	}

	@Override
	public VisualNotification createNoUnvisitedBoothFoundForRouteAlert(final NotificationHandler handler) {
        // Reuses the smart-route instruction title key, so this alert and the instruction dialog
        // show the same title.
        return new ButtonNotification(context,
                ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message_title"),
				ResourceUtils.INSTANCE.getLocalizedString("map_no_unvisited_booth_found_message"),
				android.R.string.ok,
                handler
        );
	}

    @Override
    public VisualNotification createWayFindingNotFoundNotification() {
        // Resource key, not display text; getLocalizedString turns it into the shown message.
        final String message = "map_wayfinding_error_message";
	    return new ToastNotification(context, ResourceUtils.INSTANCE.getLocalizedString(message));
    }

    @Override
    public VisualNotification createMapNotFoundNotification() {
        final String message = "map_unable_to_find_floorplan_error_message";
        return new ToastNotification(context, ResourceUtils.INSTANCE.getLocalizedString(message));
    }

    @Override
    public VisualNotification createNextBoothNotFoundRouteNotification() {
        return new ToastNotification(context, ResourceUtils.INSTANCE.getLocalizedString("map_unable_to_find_next_booth"));
    }

    @Override
    public VisualNotification createSmartRouteFirstTimeTutorialNotification() {
        // The empty lambda serves as the handler, so pressing OK triggers no further action.
        return new ButtonNotification(context,
                ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_tutorial_message_title"),
                ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_tutorial_message"),
                android.R.string.ok,
                () -> { }
        );
    }
}
