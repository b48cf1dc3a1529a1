/*
 * Builds the Intents that drive agenda features. Adding an event, viewing an appointment and
 * editing one all go as explicit intents to AndroidNavigationBroadcastReceiver, each with an
 * action constant and the id under EVENT_ID. The go-to variants instead open
 * EditAppointmentActivity directly, or open a page through NavigationIntentFactory. All add
 * variants share buildAddEventIntent and differ only in the type and the optional extras they add.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AgendaIntentFactory {

	public static final String NO_PARAM = "";
	public static final String ORIGIN = "ORIGIN";
	public static final String EVENT_ID = "EVENT_ID";
	public static final String EVENT_TYPE = "EVENT_TYPE";
	public static final String APPOINTMENT_ID = "APPOINTMENT_ID";
	public static final String ADD_TO_AGENDA = "com.syrivel.android.intent.ADD_TO_AGENDA";
	public static final String VIEW_AGENDA = "com.syrivel.android.intent.VIEW_AGENDA";
	public static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";
	public static final String EDIT_APPOINTMENT = "com.syrivel.android.intent.EDIT_APPOINTMENT";
	public static final String EVENT_START = "EVENT_START";
	public static final String EVENT_END = "EVENT_END";
	public static final String EVENT_TITLE = "EVENT_TITLE";
	public static final String EVENT_ACTION = "EVENT_ACTION";
	public static final String SESSION_DATE_FILTER_KEY = "dateFilter";

	/**
	 * Shared by the exhibitor and other-event builders to write EVENT_START and EVENT_END, so both
	 * carry dates in the SQL date format from SimpleDateFormatCache.
	 */
	public static final SimpleDateFormat DATE_AND_HOURS_FORMAT = SimpleDateFormatCache.getSQLDateFormat();

	public static Intent buildAddSessionToAgendaIntent(Context context, String sessionId) {
		return buildAddEventIntent(context, sessionId, AgendaAppointmentType.SESSION);
	}

	/**
	 * With no session chosen, EVENT_ID is the empty NO_PARAM. The date travels under dateFilter,
	 * formatted by SQLiteQueryUtils rather than by DATE_AND_HOURS_FORMAT.
	 */
	public static Intent buildAddSessionToAgendaIntent(Context context, Date date) {
		Intent intent = buildAddEventIntent(context, NO_PARAM, AgendaAppointmentType.SESSION);
		intent.putExtra(SESSION_DATE_FILTER_KEY, SQLiteQueryUtils.formatSQLDate(date));
		return intent;
	}

	/**
	 * Start and end are formatted when the intent is built, so the receiver gets strings, not Date
	 * objects.
	 */
	public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId, Date start, Date end) {
		Intent intent = buildAddEventIntent(context, exhibitorId, AgendaAppointmentType.EXHIBITOR);
		intent.putExtra(EVENT_START, DATE_AND_HOURS_FORMAT.format(start));
		intent.putExtra(EVENT_END, DATE_AND_HOURS_FORMAT.format(end));
		return intent;
	}

	public static Intent buildAddOtherToAgendaIntent(Context context, Date start, Date end) {
		Intent intent = buildAddEventIntent(context, NO_PARAM, AgendaAppointmentType.OTHER);
		intent.putExtra(EVENT_START, DATE_AND_HOURS_FORMAT.format(start));
		intent.putExtra(EVENT_END, DATE_AND_HOURS_FORMAT.format(end));
		return intent;
	}

	/**
	 * Without dates, no EVENT_START or EVENT_END extra is present, unlike the three-argument
	 * overload.
	 */
	public static Intent buildAddOtherToAgendaIntent(Context context) {
		return buildAddEventIntent(context, NO_PARAM, AgendaAppointmentType.OTHER);
	}

	public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId) {
		return buildAddEventIntent(context, exhibitorId, AgendaAppointmentType.EXHIBITOR);
	}

	/**
	 * setFlags replaces any flags with FLAG_ACTIVITY_NEW_TASK alone. The type is stored as its
	 * toString value, so the receiver reads EVENT_TYPE as a String.
	 */
	private static Intent buildAddEventIntent(Context context, String eventId, AgendaAppointmentType type) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(ADD_TO_AGENDA);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EVENT_ID, eventId);
		intent.putExtra(EVENT_TYPE, type.toString());
		return intent;
	}

	public static Intent buildViewAppointmentIntent(Context context, String appointmentId) {
		return buildViewAppointmentIntent(context, appointmentId, null);
	}

	/**
	 * ORIGIN carries the class name of the calling context. The one-argument overload passes no
	 * edition code, so the navigation receiver keeps the current edition.
	 */
	public static Intent buildViewAppointmentIntent(Context context, String appointmentId, String editionCode) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(VIEW_APPOINTMENT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EVENT_ID, appointmentId);
		// The edition code uses a literal key, not one of the constants above.
		intent.putExtra("editionCode", editionCode);
		intent.putExtra(ORIGIN, context.getClass().getName());
		return intent;
	}

	/**
	 * Unlike the view intent, this adds no ORIGIN or edition code extra.
	 */
	public static Intent buildEditAppointmentIntent(Context context, String appointmentId) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(EDIT_APPOINTMENT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EVENT_ID, appointmentId);
		return intent;
	}

	/**
	 * Produces the same intent as the three-argument buildViewAppointmentIntent and adds nothing
	 * of its own.
	 */
	public static Intent buildGoToViewAppointmentIntent(Context context, String appointmentId, String appointmentEditionCode) {
		return AgendaIntentFactory.buildViewAppointmentIntent(context, appointmentId, appointmentEditionCode);
	}

	/**
	 * Bypasses the receiver: it starts EditAppointmentActivity itself and passes the id under
	 * APPOINTMENT_ID, not EVENT_ID.
	 */
	public static Intent buildGoToEditAppointmentIntent(Context context, String appointmentId) {
		Intent intent = new Intent(context, EditAppointmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(APPOINTMENT_ID, appointmentId);
		return intent;
	}

	/**
	 * The agenda page id comes from the agenda_page_id string resource, so the target page follows
	 * the app's resources.
	 */
	public static Intent buildGoToAgendaIntent(Context context) {
		return NavigationIntentFactory.buildGoToPageIntent(context, context.getString(R.string.agenda_page_id));
	}

}
