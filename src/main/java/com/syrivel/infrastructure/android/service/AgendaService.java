package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.NewAgendaDataProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Provide agenda service functions for android-infra
 */
public class AgendaService {

	/**
	 * Resolve the first day displayed in the agenda with a show configuration
	 * 
	 * @param context android context
	 * @return the first agenda date
	 */
	public static Date resolveFirstAgendaDate(Context context) {
		Date showDate = ShowService.resolveShowFirstDate(context);
		Calendar firstDate = Calendar.getInstance();
		firstDate.setTime(showDate);
		// Adding to DAY_OF_WEEK moves the date by whole days and keeps the time of day. For
		// example, a show starting on the 10th with agenda_days_before_show = 2 gives the 8th.
		firstDate.add(Calendar.DAY_OF_WEEK, -context.getResources().getInteger(R.integer.agenda_days_before_show));
		return firstDate.getTime();
	}
	
	/**
	 * Resolve the last agenda day
	 * 
	 * @return the last agenda date
	 */
	public static Date resolveLastAgendaDate() {
		List<AgendaDay> days = NewAgendaDataProvider.getDays();
		
		// With no agenda days, the current date and time is returned.
		return (days.size()==0? new Date() : days.get(days.size() - 1).getDayTime());
	}
	
	public static Date getCurrentDateTime(){
		return new Date();
	}

	/**
	 * Set the correct background on a view depending on the agenda
	 * appointment type
	 * 
	 * @param itemView android view
	 * @param type the appointment type
	 */
	public static <T extends View> void setBackgroundForEvent(T itemView,
															   AgendaAppointmentType type) {
		// A null type leaves the background untouched. A type outside the cases below sets the
		// background to null.
		if (type != null) {
			Drawable drawable = null;
			switch (type) {
			case EXHIBITOR:
				drawable = new ColorDrawable(
					EditionPackageResources.Companion
						.getInstance().getTone5());
				break;
			case SESSION:
				drawable = new ColorDrawable(
					EditionPackageResources.Companion
						.getInstance().getTone2());
				break;
			case OTHER:
				drawable = new ColorDrawable(
					EditionPackageResources.Companion
						.getInstance().getTone1());
				break;
			// Both meeting types share the request background rather than an edition tone.
			case MEETING_CONNECT:
			case MEETING:
				drawable = itemView
					.getContext()
					.getDrawable(
						R.drawable.agenda_appointment_request_background);
				break;
			default:
				Timber.w("Unknown appointment type");
			}

			itemView.setBackground(drawable);
		}
	}

	/**
	 * Go to the appointment's target
	 * 
	 * @param context android context
	 * @param appointment appointment
	 */
	public static void gotoTarget(Context context, Appointment appointment) {
		gotoTarget(context, appointment.getType(), appointment.getTargetID());
	}

	/**
	 * Go to the desired target
	 * 
	 * @param context android context
	 * @param type type of appointment
	 * @param targetID id of target
	 */
	public static void gotoTarget(Context context, AgendaAppointmentType type,
		int targetID) {
		// Any other type is ignored.
		if (type == AgendaAppointmentType.EXHIBITOR) {
			NavigationService.gotoExhibitor(context, targetID);
		} else if (type == AgendaAppointmentType.SESSION) {
			NavigationService.gotoSession(context, targetID);
		}

	}

	/**
	 * Clear all the current alarms for agenda appointments
	 * 
	 * @param context android context
	 */
	public static void clearAgendaReminders(Context context) {
		// The constructor cancels the alarms for both appointment lists. The instance itself is
		// discarded.
		new AgendaObjects(context);
	}

	/**
	 * Update all the reminders for future agenda appointments
	 * 
	 * @param context android context
	 */
	public static void updateAgendaReminders(Context context) {

		// Any failure, including in the data providers, is logged, and the reminders not yet
		// scheduled are skipped.
		try {
			// Building this first cancels every existing alarm, so scheduling always starts from
			// an empty set.
			AgendaObjects agendaObjects = new AgendaObjects(context);
			Calendar calendarTrigerTime = Calendar.getInstance();
			Date dateNow = new Date();

			for (Appointment appointmentDetail : agendaObjects.apActiveList) {
	
				// -1 means no reminder for this appointment.
				if (appointmentDetail.getAlertInterval() == -1)
					continue;
	
				// The trigger is the begin time minus the alert interval in minutes. For example,
				// a 10:00 begin with an interval of 15 gives 9:45. setTime resets the reused
				// calendar on each pass.
				calendarTrigerTime.setTime(appointmentDetail.getBegin());
				calendarTrigerTime.add(Calendar.MINUTE,
					-appointmentDetail.getAlertInterval());
	
				// Skip reminders whose trigger time has already passed
				if (dateNow.getTime() > calendarTrigerTime.getTimeInMillis())
					continue;
	
				Intent agendaNotificationReceiverIntent = new Intent(context,
						AgendaEventAlarmReceiver.class);
	
				PendingIntent recurringReminderPendingIntent = createPendingIntent(
					context, agendaNotificationReceiverIntent,
					appointmentDetail);
				agendaObjects.alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendarTrigerTime.getTimeInMillis(),
					recurringReminderPendingIntent);
			}
		} catch (Exception e) {
			Timber.w(e, "Unable to set the next Agenda reminder, database not accessible yet");
		}
	}

	/**
	 * Create the pending intent for a specific appointment
	 * 
	 * @param context android context
	 * @param intent the intent associated the target
	 * @param appointment appointment
	 * @return the associated pending intent
	 */
	private static PendingIntent createPendingIntent(Context context,
                                                     Intent intent, Appointment appointment) {


		intent.putExtra("sherpa_key", appointment.getId());
		intent.putExtra("APPOINTMENT_ID", appointment.getUserDataId());
		intent.putExtra("APPOINTMENT_SUBJECT", appointment.getSubject());
		intent.putExtra("TARGETID", appointment.getTargetID());
		intent.putExtra("TYPE", appointment.getType().toString());
		intent.putExtra("DATE", appointment.getBegin().getTime());

		intent.putExtra("editionCode", ContainerCore.INSTANCE.getEditionCode());

		// The request code is the user data id. Extras do not count when PendingIntents are
		// matched, so the same id with the same receiver yields the same PendingIntent.
		// FLAG_UPDATE_CURRENT then replaces its extras with the latest appointment's.
		return PendingIntent.getBroadcast(context, appointment.getUserDataId(),
			intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

	/**
	 * Clear all the alarms set for agenda appointments
	 * 
	 * @param context android context
	 * @param alarmManager the alarm manager
	 * @param appointmentsList list of all appointments
	 */
	private static void clearAlarms(Context context,
                                    AlarmManager alarmManager, List<Appointment> appointmentsList) {

		// One intent is reused for every appointment. createPendingIntent overwrites its extras on
		// each pass, and matching only depends on the receiver and the user data id.
		Intent iAgendaEvent = new Intent(context, AgendaEventAlarmReceiver.class);

		for (Appointment appointment : appointmentsList) {
			PendingIntent pi = createPendingIntent(context, iAgendaEvent, appointment);

			if (pi != null) {
				// Cancels the PendingIntent itself and also removes any alarm scheduled with it.
				pi.cancel();
				alarmManager.cancel(pi);
			}
		}
	}

	/**
	 * Helper class
	 */
	private static class AgendaObjects {

		final Context context;

		final AlarmManager alarmManager;

		final List<Appointment> apActiveList;

		final List<Appointment> apUnusedList;

		public AgendaObjects(Context context) {
			super();
			this.context = context;

			// true gives the appointments that get reminders. Both lists are cleared before any
			// new alarm is set.
			this.apActiveList = AgendaDataProvider.getAppointmentsForConferenceDays(context, true);
			this.apUnusedList = AgendaDataProvider.getAppointmentsForConferenceDays(context, false);
			this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			clearAlarms();
		}

		private void clearAlarms() {
			AgendaService.clearAlarms(this.context, this.alarmManager, this.apUnusedList);
			AgendaService.clearAlarms(this.context, this.alarmManager, this.apActiveList);
		}

	}

}
