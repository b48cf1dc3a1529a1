/*
 * Configures the shared agenda form to request a meeting with a given exhibitor.
 * startInitComponent loads the exhibitor from the required targetParameterValue extra, and its
 * name and booth number become the default description and location. endInitComponent makes the
 * description read-only and inflates a caption and message into the parent layout's top area. On
 * save, a dated note is appended to the description and the appointment is linked to the exhibitor
 * with request status 2. It is then stored through AgendaDataProvider and confirmed with a toast.
 * The picker hooks return null or do nothing, and the menu's delete button is hidden.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Date;

public class AddRequestAppointment extends AgendaAbstractAppointmentActivity {
	private Appointment appointment = new Appointment();
	private Exhibitor exhibitor;

	@Override
	protected String getDefaultDescription() {
		return exhibitor == null ? "" : exhibitor.getName();
	}

	@Override
	protected String getDefaultLocation() {
		return exhibitor == null ? "" : exhibitor.getBoothNumber();
	}

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}

	@Override
	protected Boolean saveAppointment(String location, String subject, String description, Date startDateTime,
			Date endDateTime, int alertInterval) {
		// Taken at save time, so the note records the moment of saving, not the appointment's
		// start.
		String currentDate = DateUtils.INSTANCE.formatLongWeekdayLongMonthAndHour(new Date());
		appointment.setBegin(startDateTime);
		appointment.setEnd(endDateTime);
		appointment.setLocation(location);
		// The CR LF break is added only when there is text to separate. An empty description
		// yields just the note, while "Hi" yields "Hi", a line break, then the note, whose format
		// string receives currentDate.
		appointment.setDescription(description + (description.equals("") ? "" : "\r\n")
				+ String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_request_meeting_note_format"), currentDate));
		appointment.setSubject(subject);
		appointment.setType(Appointment.AgendaAppointmentType.EXHIBITOR);
		// exhibitor must be non-null here; it comes from the lookup in startInitComponent.
		appointment.setTargetID(exhibitor.getId());
		// Stores 2, the constant returned by RequestStatus below.
		appointment.setRequestStatus(RequestStatus());
		appointment.setAlertInterval(alertInterval);
		AgendaDataProvider.addAppointement(AddRequestAppointment.this, appointment);
		// The toast is shown after the appointment is handed to AgendaDataProvider, and the method
		// returns true in every case.
		Toaster.newInfoToast(AddRequestAppointment.this, ResourceUtils.INSTANCE.getLocalizedString("request_in_queue"),
				R.string.icon_rich_toast_success_smiley).show();
		return true;
	}

	@Override
	protected void startInitComponent() {
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null, so the activity has to be launched with this extra.
		eventId = extras.getString("targetParameterValue");
		exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
	}

	@Override
	protected void endInitComponent() {
		//Meeting notes is read only
		setDescriptionReadOnly();

		//Extra fields (layout) inserted into the topExtraInformationLayout of the parent class
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
		// With a non-null root, inflate attaches the layout to topLayout and returns topLayout
		// itself, so the lookups below search within it.
		View view =  LayoutInflater.from(this).inflate(R.layout.agenda_request_appointment_extra, topLayout);
		TextView caption = (TextView) view.findViewById(R.id.add_request_appointment_request_appointment_caption);
		caption.setText(ResourceUtils.INSTANCE.getLocalizedString("request_appointment_caption"));
		TextView message = (TextView) view.findViewById(R.id.add_request_appointment_request_appointment_message);
		message.setText(ResourceUtils.INSTANCE.getLocalizedString("request_appointment_message"));
	}

	@Override
	protected void hideKeyboardIfRequired() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The base class builds the menu first, then the delete action is hidden; returning true
		// keeps the menu shown.
		setDeleteButtonVisible(false);
		return true;
	}

	@Override
	protected Appointment.AgendaAppointmentType getAppointmentType() {
		return Appointment.AgendaAppointmentType.EXHIBITOR;
	}

	@Override
	protected Appointment getAppointment() {
		return appointment;
	}

	@Override
	protected int RequestStatus() {
		// Constant status stored on each appointment this activity saves; AddRequestCallback uses
		// 1.
		return 2;
	}

	@Override
	protected Intent createPickerIntent() {
		return null;
	}

	@Override
	protected void onPickerResult(Intent resultIntent) {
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
	protected int getAppointmentDefaultDuration() {
		return 60;
	}

	@Override
	protected String getDescriptionFieldCaption() {
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_add_exhibitor_request_form_subtitle");
	}

	@Override
	protected String getCaption(){
		// Replaces the form caption with the exhibitor request title, the same key
		// AddRequestCallback uses.
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_add_exhibitor_request_form_caption");
	}

	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
	}

}
