/*
 * Lets the user add an agenda appointment tied to a conference session, chosen either from the
 * launching intent's event id or from a session picker. The base activity calls startInitComponent
 * and then endInitComponent; the first looks up the session and links the appointment to it, and
 * the second fills in the start date or opens the picker. The picked or loaded session feeds the
 * default description, location and duration. A warning block is refreshed from a database query
 * each time the target session changes, and saving copies the form values into the single
 * Appointment instance.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.text.HtmlCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/**
 * Manages the creation of agenda Appointment.
 */
public class AddSessionActivity extends AgendaAbstractAppointmentActivity {

    /**
     * Null until a session is found by id; it is not replaced when the picker returns a different
     * session.
     */
    private Session mSelectedSession;
    /**
     * One appointment per screen: the picker and the init step write its target and type, and
     * saving adds the rest.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        return mSelectedSession == null ? null : mSelectedSession.getName();
    }

    @Override
    protected String getDefaultLocation() {
        return mSelectedSession == null ? "" : mSelectedSession.getLocation();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        int duration = 0;

        if (mSelectedSession != null && mSelectedSession.getStart() != null && mSelectedSession.getEnd() != null) {
            // Each epoch time is cut to whole minutes before subtracting, so a start of 10:00:30
            // and an end of 10:45:10 give 645 minus 600, that is 45 minutes.
            duration = (int)( mSelectedSession.getEnd().getTime()/1000/60 - mSelectedSession.getStart().getTime() /1000 /60);
        }

        return duration;
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected void startInitComponent() {
        // Retreive Event corresponding to the Intent.
        if (!"".equals(eventId)) {
            // A non-empty id still yields no link if no session matches, so the target stays
            // unset.
            mSelectedSession = SessionService.getSessionByID(this.getBaseContext(), eventId);
            if (mSelectedSession != null) {
                setOpenViewDetailsParameter(mSelectedSession.getId());
            }
        }
    }

    private void setOpenViewDetailsParameter(int id) {
        appointment.setTargetID(id);
        appointment.setType(Appointment.AgendaAppointmentType.SESSION);
    }

    @Override
    protected Intent createPickerIntent() {
        Intent intent = new Intent(this, SessionSelectorActivity.class);
        Bundle extras = getIntent().getExtras();
        String filter = "";

        // The date filter is passed on only when it is present and non-empty, so the selector
        // stays unfiltered otherwise.
        if (extras.containsKey("dateFilter")) {
            filter = extras.getString("dateFilter");
        }

        if (StringUtils.isNotNullAndNotEmpty(filter)) {
            intent.putExtra("filter", filter);
        }

        return intent;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return "sessionName";
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return "location";
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String name, Date eventBeginDate,
                                      Date eventEndDate, int alert) {
        appointment.setBegin(eventBeginDate);
        appointment.setEnd(eventEndDate);
        appointment.setLocation(location);
        appointment.setDescription(name);
        appointment.setSubject(description);
        appointment.setType(getAppointmentType());
        appointment.setAlertInterval(alert);
        // Returns true whatever the data provider does with the insert.
        AgendaDataProvider.addAppointement(this, appointment);
        return true;
    }

    @Override
    protected void onPickerResult(Intent data) {
        Date startDate = (Date) data.getSerializableExtra("startDate");
        Date endDate = (Date) data.getSerializableExtra("endDate");
        // Falls back to 0 when the picker sends no id; that value is still stored as target and
        // event id.
        int id = data.getIntExtra("id", 0);
        setStartDate(startDate);
        setEndDate(endDate);
        setOpenViewDetailsParameter(id);
        // Keeps eventId in step with the picked session so the base activity sees the new choice.
        this.eventId = Integer.toString(id);
        refreshWarningMessage();
    }

    private void refreshWarningMessage() {
        Integer targetID = appointment.getTargetID();
        // Prefers the picker's or init step's target, and uses the loaded session only when
        // neither has set one.
        if (targetID == null) {
            targetID = mSelectedSession == null ? null : mSelectedSession.getId();
        }
        LinearLayout extraLayout = (LinearLayout) this.findViewById(R.id.topExtraInformationLayout);
        // Cleared on every call so repeated refreshes don't stack inflated warning views; when no
        // warning is needed, the block is left empty with its visibility unchanged.
        extraLayout.removeAllViews();
        if (targetID != null && AgendaDataProvider.isSessionNeedWarning(this, targetID)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.agenda_session_appointment_extra, extraLayout);
            String htmlWarningMessage = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_paid_session_warning_message).execForString();
            if (TextUtils.isEmpty(htmlWarningMessage)) {
                // A message from the database takes priority; the localized footer text is used
                // only when the query returns nothing.
                htmlWarningMessage = ResourceUtils.INSTANCE.getLocalizedString("agenda_event_footer_message");
            }
            if (TextUtils.isEmpty(htmlWarningMessage)) {
                // Hidden when neither source gives text, so an empty warning frame never shows.
                extraLayout.setVisibility(View.GONE);
            }
            else {
                TextView textView = (TextView) extraLayout.findViewById(R.id.sessionAppointmentExtraText);
                textView.setText(HtmlCompat.fromHtml(htmlWarningMessage, HtmlCompat.FROM_HTML_MODE_COMPACT));
                extraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void endInitComponent() {
        // Dates are locked because they come from the session, not from user input.
        setDateReadOnly();
        if (mSelectedSession != null) {
            this.setStartDate(mSelectedSession.getStart());
        } else {
            // Without a session there is nothing to prefill, so the user must pick one first.
            showDescriptionPicker();
        }
        refreshWarningMessage();
    }

    @Override
    protected Appointment.AgendaAppointmentType getAppointmentType() {
        return Appointment.AgendaAppointmentType.SESSION;
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_session");
    }

    @Override
    protected void hideKeyboardIfRequired() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false to the base activity's page history on every return to this screen.
        this.storePageInHistory(false);
    }
}
