/*
 * Background worker that turns an enqueued intent into one StatisticEvent row in the statistics
 * database. DatabaseWriterStatisticsServiceLauncher supplies the action, origin and two parameters
 * as extras. buildEventFromIntent adds the current time and context values read from container
 * preferences, such as the session id and version fields written by StatisticHelper. onHandleWork
 * then stores the event through DatabaseStatisticEventProvider, using the shared provider from
 * StatisticsDataProviderFactory.
 */
package com.syrivel.android.statistics.saver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;

import timber.log.Timber;

public class DatabaseWriterStatisticsService extends JobIntentService {

	/**
	 * Extra keys shared with the launcher; if either side changes a key, that field reads back as
	 * null.
	 */
	public static final String PARAM_STAT_ACTION = "stat_action";
	public static final String PARAM_STAT_ACTION_PARAM_1 = "stat_action_parameter_1";
	public static final String PARAM_STAT_ACTION_PARAM_2 = "stat_action_parameter_2";
	public static final String PARAM_STAT_ACTION_FROM = "stat_action_from";

	private static final String STAT_LOG = "STAT_LOG";

	@Override
	protected void onHandleWork(Intent intent) {
		// Work is dropped when there is no intent or no current edition is set, and nothing is
		// written in that case.
		if (intent == null || !ContainerCore.INSTANCE.hasCurrentEdition()) {
			return;
		}
		Context applicationContext = getApplicationContext();

		StatisticsDataProvider statDatabase = StatisticsDataProviderFactory.getStatDatabase(applicationContext);

		StatisticEvent event = buildEventFromIntent(applicationContext, intent);
		// A new event provider is built for each job, so its SQL resources are read again each
		// time.
		new DatabaseStatisticEventProvider(applicationContext, statDatabase).pushEvent(event);
	}

	public static StatisticEvent buildEventFromIntent(Context context, Intent intent) {
		StatisticEvent event = new StatisticEvent();
		event.setAction(intent.getStringExtra(PARAM_STAT_ACTION));
		event.setActionParameter1(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_1));
		event.setActionParameter2(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_2));
		event.setActionFrom(intent.getStringExtra(PARAM_STAT_ACTION_FROM));
		// Event time is stored in whole seconds since the epoch: 1234567 ms gives "1234".
		event.setEventTime(String.valueOf(System.currentTimeMillis() / 1000));
		// The remaining fields come from container preferences at the moment the work runs, not
		// when the event was raised. A session id renewed in between is therefore the one that
		// gets stored.
		event.setInternetAccessType(ContainerPreferencesKt.getInternetAccessType(context));
		event.setApplicationVersion(ContainerPreferencesKt.getApplicationVersionName(context));
		event.setApplicationVersionNumber(ContainerPreferencesKt.getApplicationVersionCode(context));
		event.setLocale(ContainerPreferencesKt.getUserLocale(context));
		event.setSessionId(ContainerPreferencesKt.getSessionId(context));
		event.setDeviceOsVersion(ContainerPreferencesKt.getDeviceOs(context));
		event.setUserId(ContainerPreferencesKt.getUserId(context));
		return event;
	}

	/**
	 * Builds a multi-line dump of every event field for Timber debug output; the device family
	 * line is a fixed literal rather than a field of the event.
	 */
	private static void logAllParameterStat(StatisticEvent event) {
		final String action = " action = " + event.getAction() + "\n";
		final String actionFrom = " action_from = " + event.getActionFrom() + "\n";
		final String actionParameter1 = " action_parameter1 = " + event.getActionParameter1() + "\n";
		final String actionParameter2 = " action_parameter2 = " + event.getActionParameter2() + "\n";
		final String applicationVersion = " application_version = " + event.getApplicationVersion() + "\n";
		final String numberVersion = " application_version_number = " + event.getApplicationVersionNumber() + "\n";
		final String creationTime = " creation_time = " + event.getEventTime() + "\n";
		final String deviceOs = " device_family =  Android (hardcoded) \n";
		final String deviceOsVersion = " device_os_version = " + event.getDeviceOsVersion() + "\n";
		final String internetAccessType = " internet_access_type = " + event.getInternetAccessType() + "\n";
		final String locale = " locale = " + event.getLocale() + "\n";
		final String sessionId = " session_id = " + event.getSessionId() + "\n";
		final String userId = " user_id = " + event.getUserId() + "\n";

		Timber.d("___________________________________________________ \n" + action + actionFrom + actionParameter1 + actionParameter2 + applicationVersion + numberVersion + creationTime + deviceOs + deviceOsVersion + internetAccessType + locale + sessionId + userId + "___________________________________________________ \n");
	}
}
