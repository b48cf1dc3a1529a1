package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotification;

import java.util.Date;

/**
 * Builds the filters a beacon notification goes through before it is shown.
 */
public class NotificationFilterFactory {

    private NotificationFilterFactory() {
    }

    /**
     * Accepts a notification only when every filter accepts it, asked in the given order; the
     * first refusal stops the check.
     */
    public static BeaconNotificationFilter asList(final BeaconNotificationFilter... filters) {
        return beaconNotification -> {
            for (BeaconNotificationFilter filter : filters) {
                if (!filter.accept(beaconNotification)) {
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * Lets everything through when beacon notifications are enabled in the settings, nothing
     * otherwise.
     */
    public static BeaconNotificationFilter newNotificationActivatedFilter(Context context) {
        return new NotificationActivatedFilter(context);
    }

    /**
     * Refuses notifications already shown to the user. The shown list is read when the filter is
     * built.
     */
    public static BeaconNotificationFilter newAlreadyShownFilter(Context context) {
        final String[] shownNotificationIDs = UserBeaconPreference.pullAllViewedNotificationIDs(context);
        return beaconNotification -> !UserBeaconPreference.isNotificationAlreadyViewed(shownNotificationIDs, beaconNotification);
    }

    /**
     * Accepts notifications whose start and end dates enclose the given date (both bounds
     * included).
     */
    public static BeaconNotificationFilter newBetweenDateFilter(final Date date) {
        return beaconNotification -> isBetween(date, beaconNotification);
    }

    private static boolean isBetween(Date date, BeaconNotification beaconNotification) {
        return !date.before(beaconNotification.getStartDate()) && !date.after(beaconNotification.getEndDate());
    }
}
