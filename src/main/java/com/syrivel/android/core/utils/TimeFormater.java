package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;

import java.util.Date;

public class TimeFormater {
	
	private static final int ONE_DAY_IN_SECONDS = 60 * 60 * 24;
	private static final int ONE_HOUR_IN_SECONDS = 60 * 60;
	private static final int ONE_MINUTE_IN_SECONDS = 60;
	
	public static long resolveElapsedTimeInSecondsSince(long readingTimeStartInMilisec) {
		// Current time minus the start, truncated to whole seconds. A start in the future gives a
		// negative value.
		return (new Date().getTime() - readingTimeStartInMilisec) / 1000;
	}
	
	/**Resolves the corresponding elpased time from the elapsed seconds in Days/Hours/Minuts/Seconds
	 * @param context Current application context
	 * @param elapsedTime Time to format in Days/Hours/Minuts/Seconds
	 * @return Formated time
	 */
	public static String formatElapsedTime(Context context, long elapsedTime){
		String msg = "";
			// Si le temps est inférieur ou égal à une minute on retourne en secondes.
			if(elapsedTime <= ONE_MINUTE_IN_SECONDS) {
				msg = formatTime(elapsedTime,ResourceUtils.INSTANCE.getLocalizedString("second"));
			}
			// Si le temps est inférieur ou égal à une heure on retourne en minutes.
			else if(elapsedTime <= ONE_HOUR_IN_SECONDS) {
				elapsedTime /= ONE_MINUTE_IN_SECONDS;
				msg = formatTime(elapsedTime,ResourceUtils.INSTANCE.getLocalizedString("minute"));
			}
			// Si le temps est inférieur ou égal à un jour on retourne en heures.
			else if(elapsedTime <= ONE_DAY_IN_SECONDS) {
				elapsedTime /= ONE_HOUR_IN_SECONDS;
				msg = formatTime(elapsedTime,ResourceUtils.INSTANCE.getLocalizedString("hour"));
			}
			// Sinon on retourne en jours.
			else {
				elapsedTime /= ONE_DAY_IN_SECONDS;
				msg = formatTime(elapsedTime,ResourceUtils.INSTANCE.getLocalizedString("day"));
			}
		return msg;
	}
	
	private static String formatTime(long time, String timeUnit){
		// Only counts above 1 take the plural format, so 0 and 1 both use "formatedTime". Both
		// formats receive the count first and the unit second.
		if (time > 1)
			return String.format(ResourceUtils.INSTANCE.getLocalizedString("formatedTime_morethanoneunit"), time, timeUnit);
		else
			return String.format(ResourceUtils.INSTANCE.getLocalizedString("formatedTime"), time, timeUnit);
	}
	
}
