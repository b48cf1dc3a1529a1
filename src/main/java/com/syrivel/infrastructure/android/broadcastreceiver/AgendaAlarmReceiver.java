/*
 * Turns an agenda reminder alarm broadcast into a push notification, then asks AgendaService to
 * update the agenda reminders. onReceive first checks that every expected extra is present and
 * that the scheme extra matches this app's scheme_name string. Only then does it read the extras
 * and build a sound and vibration mask from the edition preferences. It then hands
 * PushNotificationFactory a caption, a date text and a pending intent built by the private
 * helpers.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class AgendaAlarmReceiver extends BroadcastReceiver {

	/**
	 * Extra keys that the sender of the alarm intent must fill in. intentContainAllParameters
	 * requires all five, and the date is read as a string and parsed by
	 * SQLiteQueryUtils.parseDateTime.
	 */
	public static final String APPOINTMENT_SUBJECT_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.subject";
	public static final String APPOINTMENT_SHERPA_KEY_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.id";
	public static final String APPOINTMENT_DATE_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.date";
	public static final String APPOINTMENT_APPOINTMENT_COUNT = "com.syrivel.infrastructure.android.broadcastreceiver.appointmentCount";
	public static final String CURRENT_SCHEME_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.scheme_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the alert is from another scheme, do not show it
		if (intentContainAllParameters(context, intent)) {

			String appointmentSubject = intent.getExtras().getString(APPOINTMENT_SUBJECT_INTENT_KEY);
			Date appointmentDate = SQLiteQueryUtils.parseDateTime(intent.getExtras().getString(APPOINTMENT_DATE_INTENT_KEY));
			String appointmentSherpaKey = intent.getExtras().getString(APPOINTMENT_SHERPA_KEY_INTENT_KEY);
			Integer appointmentCount = intent.getExtras().getInt(APPOINTMENT_APPOINTMENT_COUNT);

			// The two default flags are separate bits and each is added at most once, so the sum
			// equals their bitwise OR: both preferences on gives DEFAULT_VIBRATE | DEFAULT_SOUND,
			// and both off gives 0.
			int preferenceMask = 0;

			if (EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated()) {
				preferenceMask += Notification.DEFAULT_VIBRATE;
			}

			if (EditionPreferences.INSTANCE.isAgendaReminderSoundActivated()) {
				preferenceMask += Notification.DEFAULT_SOUND;
			}

			// Notification id 0 is passed for every reminder from this receiver, and the
			// appointment time is passed as the notification timestamp.
			PushNotificationFactory.INSTANCE.createPushNotification(
					0,
					NotificationChannelFactory.Channel.AGENDA,
					createPendingIntent(context),
					createNotificationCaption(context, appointmentSubject, appointmentCount),
					createNotificationContentText(context, appointmentDate),
					appointmentDate.getTime(),
					preferenceMask
			);
			// Runs only after the notification has been handed to the factory, and only for
			// intents that passed the parameter check.
			AgendaService.updateAgendaReminders(context);
		}
	}

	/**
	 * An appointment on the same calendar day as now shows only hour and minute; commons-lang
	 * isSameDay compares era, year and day of year. Any other day gets the long weekday, month and
	 * hour form.
	 */
	private String createNotificationContentText(Context context, Date appointmentDate) {
		return DateUtils.isSameDay(appointmentDate, new Date())? com.syrivel.data.utils.DateUtils.INSTANCE.formatHourMinute(appointmentDate): com.syrivel.data.utils.DateUtils.INSTANCE.formatLongWeekdayLongMonthAndHour(appointmentDate);
	}

	private PendingIntent createPendingIntent(Context context) {
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
		// slot, with its extras replaced by the newest smart action intent. That intent targets
		// "openPage/" followed by the agenda page id.
		return PendingIntent.getBroadcast(context, 0, NavigationIntentFactory.newSmartActionIntent(String.format("openPage/%s", context.getString(R.string.agenda_page_id)), context), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private String createNotificationCaption(Context applicationContext, String appointmentSubject, Integer appointmentCount) {
		String caption;
		// A count of 1 names only the subject. Any other count passes the subject plus count - 1,
		// so a count of 3 fills the second placeholder with 2, the number of other appointments.
		if (appointmentCount == 1) {
			caption = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption"), appointmentSubject);
		} else {
			caption = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption_many_appointment"), appointmentSubject, appointmentCount - 1);
		}
		return caption;
	}

	private boolean intentContainAllParameters(Context applicationContext, Intent intent) {
		// The && chain stops at the first missing key, so getString on the scheme key is reached
		// only after all five keys are found.
		return intent.getExtras().containsKey(CURRENT_SCHEME_INTENT_KEY) &&
				intent.getExtras().containsKey(APPOINTMENT_SHERPA_KEY_INTENT_KEY) &&
				intent.getExtras().containsKey(APPOINTMENT_DATE_INTENT_KEY) &&
				intent.getExtras().containsKey(APPOINTMENT_SUBJECT_INTENT_KEY) &&
				intent.getExtras().containsKey(APPOINTMENT_APPOINTMENT_COUNT) &&
				intent.getExtras().getString(CURRENT_SCHEME_INTENT_KEY).equals(applicationContext.getString(R.string.scheme_name));
	}

}
