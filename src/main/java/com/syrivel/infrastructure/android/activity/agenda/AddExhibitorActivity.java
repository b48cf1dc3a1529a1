/*
 * Configures the shared agenda form for an appointment with an exhibitor. startInitComponent looks
 * up the exhibitor named by the inherited eventId. When it is found, the appointment is linked to
 * it and its name and booth number become the defaults. With no exhibitor, endInitComponent calls
 * showDescriptionPicker, so one can be chosen through LocationSelectionActivity, and
 * onPickerResult links the returned exhibitor id. saveAppointment copies the form values into the
 * shared Appointment, keeps the target id set earlier, and stores it through AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.WindowManager;

import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

import java.util.Date;

public class AddExhibitorActivity extends AgendaAbstractAppointmentActivity {
	private Appointment appointment = new Appointment();
	private Exhibitor exhibitor;

	@Override
	protected String getDefaultDescription() {
		// Returns null, not an empty string, when no exhibitor was found, unlike
		// getDefaultLocation.
		return exhibitor == null ? null : exhibitor.getName();
	}

	@Override
	protected String getDefaultLocation(){
		return exhibitor == null ? "" : exhibitor.getBoothNumber();
	}

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}

	@Override
	protected Boolean saveAppointment(String location, String subject, String description, Date startDateTime,
			Date endDateTime, int alertInterval) {
		appointment.setBegin(startDateTime);
		appointment.setEnd(endDateTime);
		appointment.setLocation(location);
		appointment.setDescription(description);
		appointment.setSubject(subject);
		// No target id is set here; the one set by setOpenViewDetailsParameter in
		// startInitComponent or onPickerResult is kept.
		appointment.setType(getAppointmentType());
		appointment.setAlertInterval(alertInterval);

		AgendaDataProvider.addAppointement(AddExhibitorActivity.this, appointment);
		return true;
	}


	@Override
	protected void startInitComponent() {
		// eventId must not be null here; an empty string skips the lookup and leaves exhibitor
		// null, which makes endInitComponent show the picker.
		if (!eventId.equals("")) {
			exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
    		if(exhibitor != null){
    			setOpenViewDetailsParameter(exhibitor.getId());
    		}
		}       
	}
 
	/**
	 * Links the appointment to an exhibitor id and fixes its type; it is used both after the
	 * lookup and after a picker result.
	 */
	private void setOpenViewDetailsParameter(int exhibitorId) {
		appointment.setTargetID(exhibitorId);    		
		appointment.setType(Appointment.AgendaAppointmentType.EXHIBITOR);
	}


	@Override
	protected int RequestStatus() {
		return appointment.getRequestStatus();
	}

	@Override
	protected Intent createPickerIntent() {
		return new Intent(this, LocationSelectionActivity.class);
	}

	@Override
	protected void onPickerResult(Intent resultIntent) {
		// A result without this extra yields id 0. For example, an extra of 42 sets target id 42
		// and eventId "42".
		int exhibitorId = resultIntent.getIntExtra("exhibitorId", 0);
		setOpenViewDetailsParameter(exhibitorId);   
		eventId = Integer.toString(exhibitorId);
	}

	@Override
	protected void endInitComponent() {
		if (exhibitor == null) {
			showDescriptionPicker();
		}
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
	protected String getDescriptionFieldCaption() {
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_exhibitor");
	}

	@Override
	protected String getPickerDescriptionIntentKey() {
		// Extra names under which the picker result is expected to carry the exhibitor name and
		// booth number.
		return "exhibitorName";
	}

	@Override
	protected String getPickerLocationIntentKey() {
		return "boothNumber";
	}

	@Override
	protected void hideKeyboardIfRequired() {
		// Asks the window to keep the soft keyboard hidden when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
	}

	@Override
	protected int getAppointmentDefaultDuration() {
		return 60;
	}

	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
	}
}
