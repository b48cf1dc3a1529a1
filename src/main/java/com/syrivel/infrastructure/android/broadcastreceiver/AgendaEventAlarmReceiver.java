/*
 * Handles a per-appointment alarm in one of two ways. When the app's process is in the foreground,
 * it opens AgendaAlarmDialogActivity with the subject and formatted date. Otherwise it posts an
 * agenda notification whose tap broadcasts to AgendaNotificationReceiver. Both paths forward the
 * sherpa_key and editionCode extras unchanged, so the later step can open the appointment.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.agenda.AgendaAlarmDialogActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class AgendaEventAlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {

		String message = intent.getStringExtra("APPOINTMENT_SUBJECT");
		// Missing extras fall back to 0 for both the id and the date. The id doubles as the
		// notification id and, negated, as the PendingIntent request code.
		int notificationID = intent.getIntExtra("APPOINTMENT_ID", 0);
		String sherpaKey = intent.getStringExtra("sherpa_key");
		String editionCode = intent.getStringExtra("editionCode");
		long date = intent.getLongExtra("DATE", 0);
		String localDateString = getLocalDateString(date);

		if (isForeground(context)) {
			Intent resultIntent = new Intent(context, AgendaAlarmDialogActivity.class);
			// Needed because the activity is started from a receiver's context, which has no task
			// of its own.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra("MSG", getNotificationContent(message, localDateString));
			resultIntent.putExtra("sherpa_key", sherpaKey);
			resultIntent.putExtra("editionCode", editionCode);
			context.startActivity(resultIntent);
		} else {
			Intent resultIntent = new Intent(context, AgendaNotificationReceiver.class);
			resultIntent.putExtra("sherpa_key", sherpaKey);
			resultIntent.putExtra("editionCode", editionCode);
			// Using -notificationID as the request code gives each appointment id its own
			// PendingIntent. FLAG_UPDATE_CURRENT then only refreshes the extras for the same id
			// instead of overwriting those of other appointments.
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, -notificationID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			int preferenceMask = 0;

			if (EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated()) {
				preferenceMask += Notification.DEFAULT_VIBRATE;
			}

			if (EditionPreferences.INSTANCE.isAgendaReminderSoundActivated()) {
				preferenceMask += Notification.DEFAULT_SOUND;
			}
			// The caption is built with an empty subject, while the subject itself goes in as the
			// notification text and the alarm time as its timestamp.
			PushNotificationFactory.INSTANCE.createPushNotification(notificationID, NotificationChannelFactory.Channel.AGENDA, resultPendingIntent, createNotificationCaption(context, ""), message, date, preferenceMask);
		}
	}

	private String getNotificationContent(String message, String localDateString) {
		return message + "\n" + localDateString;
	}

	private String getLocalDateString(long date) {
		String localDateString = null;
		Date localDate = new Date(date);

		// DateFormatUtils.format(Date, String) uses the default time zone and locale, so the month
		// name and AM/PM marker follow the device settings.
		localDateString = DateFormatUtils.format(localDate, "MMM dd, yyy h:mm a");
		return localDateString;
	}

	/**
	 * True only if some running process has foreground importance and a name equal, ignoring case,
	 * to this package name. A null process list yields false.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();

		if (tasks != null) {
			for (ActivityManager.RunningAppProcessInfo task : tasks)
				if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && context.getPackageName().equalsIgnoreCase(task.processName))
					return true;
		}
		return false;
	}

	private String createNotificationCaption(Context applicationContext, String appointmentSubject) {
		return String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption"), appointmentSubject);
	}
}
