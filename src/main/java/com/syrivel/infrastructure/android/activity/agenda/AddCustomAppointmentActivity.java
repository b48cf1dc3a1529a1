/*
 * Configures the shared agenda appointment form for a free-standing appointment with no picker and
 * no target. The overridden hooks return fixed values: type OTHER, an empty default description
 * and location, a default duration of 60, and no picker intent or keys. saveAppointment copies the
 * submitted form values into the single Appointment held by this activity and stores it through
 * AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Date;

public class AddCustomAppointmentActivity extends AgendaAbstractAppointmentActivity {
	/**
	 * This one Appointment is read by getAppointment and by the alert and status getters, and
	 * filled by saveAppointment, so all of them see the same values.
	 */
	private Appointment appointment = new Appointment();

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}

	@Override
	protected int RequestStatus() {
		return appointment.getRequestStatus();
	}

	@Override
	protected Boolean saveAppointment(String location, String subject, String description, Date startDateTime,
			Date endDateTime, int alertInterval) {
		appointment.setBegin(startDateTime);
		appointment.setEnd(endDateTime);
		appointment.setLocation(location);
		appointment.setDescription(description);
		appointment.setSubject(subject);
		// A null target leaves the appointment unlinked, which matches the OTHER type set below.
		appointment.setTargetID(null);
		appointment.setAlertInterval(alertInterval);
		appointment.setType(getAppointmentType());

		AgendaDataProvider.addAppointement(AddCustomAppointmentActivity.this, appointment);
		return true;
	}

	@Override
	protected Intent createPickerIntent() {
		// No picker is offered, so the picker keys below are null and onPickerResult does nothing.
		return null;
	}

	@Override
	protected Appointment.AgendaAppointmentType getAppointmentType() {
		return Appointment.AgendaAppointmentType.OTHER;
	}

	@Override
	protected void startInitComponent() {
	}

	@Override
	protected void endInitComponent() {
	}

	@Override
	protected Appointment getAppointment() {
		return appointment;
	}

	@Override
	protected String getDefaultLocation() {
		return "";
	}

	@Override
	protected String getPickerDescriptionIntentKey() {
		return null;
	}

	@Override
	protected String getPickerLocationIntentKey() {
		return null;
	}

	@Override
	protected void onPickerResult(Intent resultIntent) {
	}

	@Override
	protected int getAppointmentDefaultDuration() {
		return 60;
	}

	@Override
	protected String getDescriptionFieldCaption() {
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_other");
	}

	@Override
	protected String getDefaultDescription() {
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
	}
}
