/*
 * Reports the user's position as statistics events, limited by distance moved and by elapsed time.
 * Each call compares the new fix with the last saved position and checks a timer. If geolocation
 * is enabled and either test passes, it saves the position as floats in the edition preferences,
 * sends one event for each passing test and restarts the timer. The saved position links one call
 * to the next.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.location.Location;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class LocationStatsSender {

    private static final String LAST_USER_POSITION_LAT = "LAST_USER_POSITION_LAT";
    private static final String LAST_USER_POSITION_LON = "LAST_USER_POSITION_LON";
    /**
     * Moves of this many metres or less do not count, because the distance must be strictly
     * greater.
     */
    private static final int MIN_VALID_DISTANCE_IN_METERS = 3;

    /**
     * Thirty seconds, 30 * 1000 = 30000 ms, the interval given to the timer.
     */
    private static final int MIN_TIME_BETWEEN_STAT_MILLIS = 30 * 1000;
    private static final String TIMER_SHARE_PREF_KEY = "com.syrivel.android.statistics.decorator.geolocation.GeoLocationUserPositionListener.timer";

    public void send(Context context, Location locationUpdates){
        // The class keeps no fields, so the timer is rebuilt on every call and any memory of its
        // last restart has to live under this preference key.
        IntervalTimer statisticTimer = TimerFactory.createSharedPrefTimer(TIMER_SHARE_PREF_KEY, MIN_TIME_BETWEEN_STAT_MILLIS);

        boolean positionChangedEnough = isMovementValid(context, locationUpdates.getLatitude(), locationUpdates.getLongitude());
        boolean timerIsElapsed = statisticTimer.isElapsed();

        // Both events can go out in one call: a 5 m move while the timer reports elapsed sends a
        // changed event and an updated event. A 2 m move while it does not sends nothing and
        // leaves the saved position and timer as they were.
        boolean sendMessage = positionChangedEnough || timerIsElapsed;

        if (isGeolocationActivated(context) && sendMessage) {
            EditionPreferences.INSTANCE.get().edit().putFloat(LAST_USER_POSITION_LAT, (float) locationUpdates.getLatitude()).apply();
            EditionPreferences.INSTANCE.get().edit().putFloat(LAST_USER_POSITION_LON, (float) locationUpdates.getLongitude()).apply();

            if (positionChangedEnough){
                sendPositionStats(context, locationUpdates, EventStatType.USER_LOCATION_CHANGED);
            }

            if (timerIsElapsed){
                sendPositionStats(context, locationUpdates, EventStatType.USER_LOCATION_UPDATED);
            }
            statisticTimer.restart();
        }
    }

    private void sendPositionStats(Context context, Location location, EventStatType statsType){
        StatisticSender.sendFromCurrentPage(context, statsType, "{latitude: " + location.getLatitude() + ","
                + "longitude: " + location.getLongitude() + ","
                + "altitude: " + location.getAltitude() + ","
                + "bearing: " + location.getBearing() + ","
                + "accuracy: " + location.getAccuracy() + "}" );
    }

    private boolean isGeolocationActivated(Context context) {
        return EditionPreferences.INSTANCE.get().getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    /**
     * Checks that if last user saved position and actual are enough different to be considered as movement
     * @return true if the user movement is considered as valid, false otherwise.
     */
    private boolean isMovementValid(Context context, double actualLatitude, double actualLongitude) {
        // With nothing saved yet, both values default to 0, so the first fix is measured from
        // latitude 0, longitude 0 and almost always counts as movement.
        float lastPositionLatitude = EditionPreferences.INSTANCE.get().getFloat(LAST_USER_POSITION_LAT, 0f);
        float lastPositionLongitude = EditionPreferences.INSTANCE.get().getFloat(LAST_USER_POSITION_LON, 0f);

        float[] results = new float[1];
        Location.distanceBetween(lastPositionLatitude, lastPositionLongitude, actualLatitude, actualLongitude, results);
        return results[0] > MIN_VALID_DISTANCE_IN_METERS;
    }
}
