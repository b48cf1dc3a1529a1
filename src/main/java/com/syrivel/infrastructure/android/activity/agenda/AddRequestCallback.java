/*
 * Configures the shared agenda form to request a callback from an exhibitor. startInitComponent
 * loads the exhibitor from the required targetParameterValue extra. endInitComponent makes the
 * notes read-only, inflates a title and message into the top area, lists earlier callback requests
 * for the same exhibitor, and then applies a date and note passed in the intent. Saving records a
 * fixed subject, the chosen start and the notes on an appointment tied to the exhibitor with
 * request status 1, and stores it through AgendaDataProvider. The picker hooks return null or do
 * nothing, and the delete button is hidden.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class AddRequestCallback extends AgendaAbstractAppointmentActivity {
	
	private Appointment appointment = new Appointment();
	private Exhibitor exhibitor;
	/**
	 * Filled by loadExistingRequest with earlier callback requests for this exhibitor; the same
	 * list is handed to UserDataProvider and read right after the call.
	 */
	private final List<Appointment> existingRequests = new ArrayList<Appointment>();

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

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
		// The subject is always the localized callback subject, whatever the form passed in.
		appointment.setSubject(ResourceUtils.INSTANCE.getLocalizedString("request_callback_appointment_subject"));
		// exhibitor must be non-null here; it comes from the lookup in startInitComponent.
		appointment.setTargetID(exhibitor.getId());
		appointment.setType(getAppointmentType());
		appointment.setBegin(startDateTime);
		appointment.setDescription(description);
		// Stores 1, the value loadExistingRequest also compares against to pick out earlier
		// callback requests.
		appointment.setRequestStatus(RequestStatus());
		AgendaDataProvider.addAppointement(AddRequestCallback.this, appointment);
		return true;
	}

	@Override
	protected void startInitComponent() {
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null. loadExistingRequest also parses this value with
		// Integer.valueOf, so it must hold a decimal exhibitor id.
		eventId = extras.getString("targetParameterValue");
		//Get the Exhibitor
		exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
	}

	@Override
	protected void endInitComponent() {
		//Meeting notes is read only
		setDescriptionReadOnly();

		//Extra fields (layout) inserted into the topExtraInformationLayout of the parent class
		LinearLayout topLayout  = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
		// With a non-null root, inflate attaches the layout to topLayout and returns topLayout, so
		// the lookups below search within it.
		View view = LayoutInflater.from(this).inflate(R.layout.agenda_request_callback_extra, topLayout);
		TextView title = (TextView) view.findViewById(R.id.agenda_request_callback_extra_request_call_back_title);
		title.setText(ResourceUtils.INSTANCE.getLocalizedString("request_call_back_title"));
		TextView message = (TextView) view.findViewById(R.id.agenda_requet_callback_extra_request_call_back_message);
		message.setText(ResourceUtils.INSTANCE.getLocalizedString("request_call_back_message"));
		
		// Order matters here: both calls may set the notes, and loadExtraInfo runs second, so a
		// note passed in the intent replaces the description of the last earlier request.
		loadExistingRequest();
		loadExtraInfo();
	}
	
	@Override
	protected void hideKeyboardIfRequired() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
		super.onCreateOptionsMenu(menu);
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
	protected String getCaption(){
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_add_exhibitor_request_form_caption");
	}

	@Override
	protected String getDescriptionFieldCaption(){
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_add_callback_request_form_caption");
	};

	@Override
	protected int RequestStatus() {
		return 1;
	}

	private void loadExtraInfo(){
		Intent dateIntent = getIntent();
		// Both extras are optional. A missing or empty value leaves the form unchanged, and an
		// unparsable date is logged and ignored.
		String date = dateIntent.getStringExtra("activ_touch_callback_info_date");
		if(!TextUtils.isEmpty(date)){
			try {
				// The date string must be in the SQL date format from SimpleDateFormatCache.
				setStartDate(SimpleDateFormatCache.getSQLDateFormat().parse(date));
			} catch (ParseException e) {
				Timber.e(e, "Unable to parse received date");
			}
		}
		String text = dateIntent.getStringExtra("activ_touch_callback_info_content");
		if(!TextUtils.isEmpty(text)){
			setNotesText(text);
		}
	}

	private Appointment getLastExistingRequest(){
		// Returns the last entry; on an empty list this throws IndexOutOfBoundsException, so it is
		// called only after the size check in loadExistingRequest.
		return existingRequests.get(existingRequests.size() -1); 
	}

	private void loadExistingRequest(){
		// A non-numeric eventId makes Integer.valueOf throw NumberFormatException. The supplier
		// creates each Appointment with status 1 preset, and the predicate tests whether a cursor
		// row's pl_int column equals RequestStatus().
		UserDataProvider.getEntitiesByTarget(this, Integer.valueOf(eventId), TargetType.EXHIBITOR, existingRequests, () -> {
			Appointment appointment = new Appointment();
			appointment.setRequestStatus(RequestStatus());
			return appointment;
		}, c -> c.getInt(c.getColumnIndex("pl_int")) == RequestStatus());

		if(existingRequests.size() > 0){
			//A request already has been made, display the data
			String alreadyMadeFormat =  ResourceUtils.INSTANCE.getLocalizedString("agenda_already_made_callback_warning");
			StringBuilder buffer = new StringBuilder();
			// Each earlier request adds its begin time followed by a newline; two requests give
			// the warning format a two-line argument.
			SimpleDateFormat sdf = SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(this, R.string.date_format_weekdayshort_monthshort_day_hour_minute);
			for(Appointment a : existingRequests){
				buffer.append(sdf.format(a.getBegin()));
				buffer.append("\n");
			}
			TextView txtLink = (TextView) findViewById(R.id.txtlink);
			// txtlink is looked up in the whole activity layout and is made visible only when
			// earlier requests exist.
			txtLink.setText(String.format(alreadyMadeFormat, buffer.toString()));
			txtLink.setVisibility(View.VISIBLE);

			setNotesText(getLastExistingRequest().getDescription());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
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
}
