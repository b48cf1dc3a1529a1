/*
 * Static helpers that record which beacon notifications were shown and whether they may repeat,
 * kept in EditionPreferences. Viewed ids are stored as one string array under BEACON_SHOWN;
 * marking appends to it and checking searches it.
 */
package com.syrivel.beacon.common;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.beacon.common.beacon.BeaconNotification;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class UserBeaconPreference
{
	public static final String BEACON_NOTIFICATION_REPEATABLE = "BEACON_NOTIFICATION_REPEATABLE";
	public static final String BEACON_SHOWN = "BEACON_SHOWN";

	public static void setBeaconNotificationAsViewed( Context androidContext, BeaconNotification beaconNotification )
	{
		// Reads, grows by one and writes back: stored {"3","7"} with id 9 gives {"3","7","9"}.
		// Nothing checks for duplicates, so a repeated id is stored again and still counts as
		// viewed.
		String[] beaconsShown = getAllBeaconViewed( androidContext );
		beaconsShown = Arrays.copyOf( beaconsShown, beaconsShown.length + 1 );
		beaconsShown[beaconsShown.length - 1] = String.valueOf( beaconNotification.getId() );
		EditionPreferences.INSTANCE.storeStringArray(BEACON_SHOWN, beaconsShown);
	}

	public static boolean isNotificationRepeatable( Context androidContext )
	{
		// False when the flag was never stored.
		return EditionPreferences.INSTANCE.get().getBoolean(BEACON_NOTIFICATION_REPEATABLE, false );
	}

	/**
	 * Verify if the notification was shown already
	 */
	public static boolean isNotificationAlreadyViewed( Context androidContext, BeaconNotification candidateNotification ) {
		return isNotificationAlreadyViewed( pullAllViewedNotificationIDs(androidContext), candidateNotification );
	}

	/**
	 * Verify if the notification was shown already
	 */
	public static boolean isNotificationAlreadyViewed( String[] notificationIDs, BeaconNotification candidateNotification ) {
		// Ids are compared as decimal strings, so id 12 matches a stored "12"; this overload
		// checks many candidates against one array read.
		return ArrayUtils.contains( notificationIDs, String.valueOf( candidateNotification.getId() ) );
	}

	/**
	 * Find all previously shown notifications
	 */
	public static String[] pullAllViewedNotificationIDs( Context androidContext )
	{
		return getAllBeaconViewed( androidContext );
	}

	private static String[] getAllBeaconViewed( Context androidContext )
	{
		return EditionPreferences.INSTANCE.getStringArray(BEACON_SHOWN);
	}
}
