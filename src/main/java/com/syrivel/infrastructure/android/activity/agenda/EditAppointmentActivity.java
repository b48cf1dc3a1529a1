/*
 * Edits an existing agenda appointment through the form of its abstract base activity.
 * startInitComponent fills the shared appointment field from storage, and endInitComponent then
 * copies it into the form and sets the type-specific link and explanation views. The remaining
 * overrides answer the base's hooks for captions, defaults and picker intents, all by reading that
 * appointment's type. saveAppointment writes edited values back into the same object. Deletion
 * runs from delete through a confirmation dialog into deleteAppointement, which removes the
 * record, refreshes reminders and sends a statistic before the activity finishes.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class EditAppointmentActivity extends AgendaAbstractAppointmentActivity {
	/**
	 * The one Appointment every hook reads and writes; it starts empty and is filled in place by
	 * startInitComponent, so a hook called before that sees default values.
	 */
	private Appointment appointment = new Appointment();
	
	@Override
	protected void startInitComponent() {
		// Loads into the existing object instead of returning a new one, keyed by the
		// appointmentId held by the base class.
		UserDataProvider.getEntityBySherpaKey(this, appointmentId, appointment);		
	}

	@Override
	protected void endInitComponent() {
		// Session dates are locked here; for sessions the dates are set from the picker result in
		// onPickerResult instead.
		if (appointment.getType() == AgendaAppointmentType.SESSION) {
			setDateReadOnly();
		}
		
		setNotesText(appointment.getDescription());
		setStartDate(appointment.getBegin());
		setEndDate(appointment.getEnd());
        
        initExtraFields();
    }
	
	/*
	 * Initialisation du lien et du texte explicatif selon le type de rendez-vous
	 */
	private void initExtraFields() {
		TextView txtlink = (TextView) findViewById(R.id.txtlink);
		TextView explain = (TextView) findViewById(R.id.explain);
		
		// Meetings always show both views, with a link whose URL is the base_url string formatted
		// with the edition code, wrapped with a localized label by a localized format string.
		if (appointment.getType() == AgendaAppointmentType.MEETING) {
			explain.setVisibility(View.VISIBLE);
			txtlink.setVisibility(View.VISIBLE);
			
			String link = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_open_portal_format"),
					getString(R.string.base_url, ContainerCore.INSTANCE.getEditionCode()), ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_open_portal"));
			txtlink.setText(Html.fromHtml(link));
			txtlink.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Request status 3 shows the pending text and 4 the request text; any other value, 0
			// included, shows the approved text.
			if (appointment.getRequestStatus() == 3) {
				explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_pending")));
			}
			else if (appointment.getRequestStatus() == 4) {
				explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_request")));
			}
			else {
				explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_approved")));
			}
		}
		else if (appointment.getType() == AgendaAppointmentType.SESSION){
			// Sessions only get extra text when their group name equals "booked", ignoring case;
			// otherwise both views keep the visibility set by the layout.
			String groupName = UserDataProvider.getGroupName(this, appointmentId);
					
			if (groupName.equalsIgnoreCase("booked")) {
				explain.setVisibility(View.VISIBLE);
				
				String plstr4 = UserDataProvider.getPlstr4(this, appointmentId);
					
				// With no plstr4 value the link view is hidden and a no-link text is shown;
				// otherwise plstr4 is placed as is into the href of an HTML anchor.
				if (StringUtils.isNullOrEmpty(plstr4)) {
					explain.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_session_explain_nolink"));
					txtlink.setVisibility(View.GONE);
				}
				else {
					txtlink.setVisibility(View.VISIBLE);
					txtlink.setClickable(true);
					
					String link = "<a href='" + plstr4 + "'>" + ResourceUtils.INSTANCE.getLocalizedString("agenda_session_open_portal") + "</a>";
					txtlink.setText(Html.fromHtml(link));	
					txtlink.setMovementMethod(LinkMovementMethod.getInstance());
					explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_session_explain")));
				}
			}
		}
	}	
	
	/*
	 * Implémentations des méthodes abstraites
	 */
	@Override
	protected String getDefaultDescription() {
		return appointment.getSubject();
	}

	@Override
	protected String getDefaultLocation() {
		return appointment.getLocation();
	}

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}
	
	@Override
	protected int getAppointmentDefaultDuration() {
		// Sessions use their own stored duration; every other type gets 60.
		return appointment.getType() == AgendaAppointmentType.SESSION ? appointment.getMinutesDuration() : 60;
	}	

	@Override
	protected Intent createPickerIntent() {
		Intent intent = null;
		
		// OTHER yields a null intent; SESSION opens the session selector, while MEETING and
		// EXHIBITOR both open the location selector.
		if(!appointment.getType().equals(Appointment.AgendaAppointmentType.OTHER)) {
			Class targetClass = (appointment.getType() == AgendaAppointmentType.SESSION) ? SessionSelectorActivity.class : LocationSelectionActivity.class;
			intent = new Intent(this, targetClass);
		}
		
		return intent;
	}

	@Override
	protected String getPickerDescriptionIntentKey() {
		String result = null;
		
		// Extra names used to read the picker's reply; MEETING and OTHER get null.
		if (appointment.getType() == AgendaAppointmentType.SESSION) result = "sessionName";
		else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR) result = "exhibitorName";
		
		return result;
	}

	@Override
	protected String getPickerLocationIntentKey() {
		String result = null;
		
		// Sessions return the session's location, exhibitors their booth number; other types get
		// null.
		if (appointment.getType() == AgendaAppointmentType.SESSION) result = "location";
		else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR) result = "boothNumber";
		
		return result;
	}

	@Override
	protected void onPickerResult(Intent data) {
		// For sessions the picked dates replace the form dates and the target id comes from "id";
		// exhibitors use "exhibitorId". A missing id becomes 0.
		if (appointment.getType() == AgendaAppointmentType.SESSION) {
			setStartDate((Date) data.getSerializableExtra("startDate"));
			setEndDate((Date) data.getSerializableExtra("endDate"));
			appointment.setTargetID(data.getIntExtra("id", 0));
		}
		else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR) {
			appointment.setTargetID(data.getIntExtra("exhibitorId", 0));
		}
	}

	@Override
	protected Boolean saveAppointment(String location,
			String description,
			String notes, 
			Date startDate,
			Date endDate,
			int reminderValue) {
		// Note the crossover: the form's notes go into the appointment description and the form's
		// description into the subject, mirroring endInitComponent and getDefaultDescription.
		appointment.setBegin(startDate);
		appointment.setEnd(endDate);
		appointment.setLocation(location);
		appointment.setDescription(notes);
		appointment.setSubject(description);
		appointment.setAlertInterval(reminderValue);
		
		// The result is true whatever this update does.
		AgendaDataProvider.updateAppointement(this, appointment);
		
		return true;
	}	
	
	@Override
	protected AgendaAppointmentType getAppointmentType() {
		return appointment.getType();
	}
	
	@Override
	protected Appointment getAppointment() {
		return appointment;
	}	
	
	@Override
	protected int RequestStatus() {
		return appointment.getRequestStatus();
	}	
	
	@Override
	protected String getCaption() {
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_edit_form_caption");
	}
	
	@Override
	protected String getDescriptionFieldCaption() {
		// The caption key is picked by type; OTHER and any type not listed fall to the "other"
		// caption.
		return ResourceUtils.INSTANCE.getLocalizedString((appointment.getType() == AgendaAppointmentType.SESSION) ? "agenda_description_field_session" :
			(appointment.getType() == AgendaAppointmentType.EXHIBITOR) ? "agenda_description_field_exhibitor" :
				(appointment.getType() == AgendaAppointmentType.MEETING) ? "agenda_description_field_meeting" : "agenda_description_field_other");		
	}
	
	@Override
	protected void hideKeyboardIfRequired() {
		// Asks the window to keep the soft keyboard hidden.
		this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}	
	
	/*
	 * Gestion suppression
	 */	
	@Override
	protected void delete() {
		showDeleteDialog();
	}	

	private void showDeleteDialog() {
		AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this);
		
		builder.setMessage(ResourceUtils.INSTANCE.getLocalizedString("delete_event"))
		.setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				// Only the yes button deletes and closes the activity; the no button just
				// dismisses the dialog.
				deleteAppointement();
				finish();
			}})
		.setNegativeButton(this.getString(android.R.string.no), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}})
		.create().show();
	}

	private void deleteAppointement() {
		UserDataProvider.delete(this, appointmentId);
		// Reminders are refreshed after the record is removed.
		AgendaService.updateAgendaReminders(this);
		sendStat();
	}
	
	private void sendStat() {
		// Only appointments with request status 0 send the removal statistic, tagged with the type
		// caption and the target id as text, or null when there is no target id.
		if (appointment.getRequestStatus() == 0) {
			StatisticSender.send(this,
					EventStatType.REMOVE_APPOINTMENT,  
					"Agenda", 
					appointment.getType().getCaption(), 
					appointment.getTargetID() == null ? null : appointment.getTargetID().toString());		
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	storePageInHistory(false);		
	}	
}
