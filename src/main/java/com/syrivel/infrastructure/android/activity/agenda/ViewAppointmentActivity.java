/*
 * Shows one agenda appointment and lets the user view its target, edit it or delete it. Each
 * onResume reads the EVENT_ID extra, fills the shared appointment field from UserDataProvider, and
 * either finishes or fills the background, fields and action bar. The options menu is trimmed from
 * that same field by type, booking group and request status. Deleting goes through a confirmation
 * dialog that deletes, refreshes reminders, sends a statistic and then closes the view.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

@Deprecated
public class ViewAppointmentActivity extends AbstractFragmentActivity {
    /**
     * Re-read from the EVENT_ID extra on every refresh, then used as the key for deleting and for
     * the edit broadcast.
     */
    private String appointmentSherpaKey;

    /**
     * One instance, filled in place by the UserDataProvider lookups; refreshAppointment treats a
     * null id on it as not found.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agenda_view_appointment_layout);
    }

    private void closeView() {
        // A missing ORIGIN, or any origin other than AgendaActivity, also broadcasts the
        // go-to-agenda intent after this activity finishes.
        String originActivity = getIntent().getExtras().getString("ORIGIN");
        finish();
        if (originActivity == null || !originActivity.equals(AgendaActivity.class.getName())) {
            sendBroadcast(AgendaIntentFactory.buildGoToAgendaIntent(getBaseContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_view_appointment, menu);

        // With a null type, every inflated menu item stays visible.
        Appointment.AgendaAppointmentType type = appointment.getType();
        if (type != null) {
            // Exhibitor appointments keep the view-exhibitor item and lose only view-session.
            if (type == Appointment.AgendaAppointmentType.EXHIBITOR) {
                menu.removeItem(R.id.action_bar_view_session);
            } else if (type == Appointment.AgendaAppointmentType.OTHER || type == Appointment.AgendaAppointmentType.SESSION) {
                menu.removeItem(R.id.action_bar_view_exhibitor);
                if (type == Appointment.AgendaAppointmentType.OTHER) {
                    menu.removeItem(R.id.action_bar_view_session);
                }
                // The group name is compared case-insensitively, so a "Booked" session or other
                // entry cannot be deleted from here.
                if(UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase("booked")) {
                    menu.removeItem(R.id.action_bar_delete_appointment);
                }
            } else if (type == Appointment.AgendaAppointmentType.MEETING) {
                menu.removeItem(R.id.action_bar_view_exhibitor);
                menu.removeItem(R.id.action_bar_view_session);
                menu.removeItem(R.id.action_bar_delete_appointment);
                // Meetings can never be deleted here, and request status 3 or 4 also hides edit;
                // initFields shows the pending and request explanations for these same two
                // statuses.
                if (appointment.getRequestStatus() == 3 || appointment.getRequestStatus() == 4) {
                    menu.removeItem(R.id.action_bar_edit_appointment);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeView();
            return true;
        } else if (item.getItemId() == R.id.action_bar_view_session || item.getItemId() == R.id.action_bar_view_exhibitor) {
            // Both view items share one handler because the menu pruning above leaves at most the
            // one matching the appointment type.
            AgendaService.gotoTarget(this, appointment);
            return true;
        } else if (item.getItemId() == R.id.action_bar_edit_appointment) {
			// Editing is requested by broadcasting the appointment key rather than by starting an
			// activity from here.
			sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(getBaseContext(), appointmentSherpaKey));
			return true;
		} else if (item.getItemId() == R.id.action_bar_delete_appointment) {
            showDeleteDialog();
            return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

    private void initActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        getActionBar().setIcon(R.drawable.agenda_ta);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAppointment();
    }

    private void refreshAppointment() {
        // The extra is read again on every resume, so the appointment is reloaded each time the
        // screen comes back.
        appointmentSherpaKey = getIntent().getStringExtra("EVENT_ID");
        if (appointmentSherpaKey != null) {
            // A key of digits with an optional decimal part, such as "42" or "42.5", is looked up
            // as an id; anything else, such as "abc42", is looked up as a sherpa key.
            if(appointmentSherpaKey.matches("\\d+(?:\\.\\d+)?"))
                UserDataProvider.getEntityById(this, appointmentSherpaKey, appointment);
            else
                UserDataProvider.getEntityBySherpaKey(this, appointmentSherpaKey, appointment);
        }

        // A null id covers both a missing EVENT_ID extra and a lookup that filled nothing, and
        // then the screen closes instead of showing empty fields.
        if (appointment.getId() == null) {
            finish();
        } else {
            initBackground();
            initFields();
            initActionBar();
        }

    }

    private void showDeleteDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("delete_event"))
                .setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
                    deleteAppointement();
                    closeView();
                })
                .setNegativeButton(getString(android.R.string.no), (dialog, i) -> {
                })
                .create()
                .show();
    }

    private void deleteAppointement() {
        UserDataProvider.delete(this, appointmentSherpaKey);
        AgendaService.updateAgendaReminders(this);
        sendStat();
    }

    private void sendStat() {
        // A removal statistic is sent only for request status 0. A null type or target id is sent as null.
        if (appointment.getRequestStatus() == 0) {
            StatisticSender.send(this, EventStatType.REMOVE_APPOINTMENT, "Agenda", appointment.getType() == null ? null : appointment.getType().getCaption(), appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
        }
    }

    private void initBackground() {
        LinearLayout linearLayout = findViewById(R.id.viewAppointmentlinearLayout);
        AgendaService.setBackgroundForEvent(linearLayout, appointment.getType());
    }

    /**
     * Returns an empty string for a null date; initFields relies on that empty string to detect a
     * missing end time.
     */
    private String formatHour(Date date, boolean withDate) {
        if (date == null) {
            return "";
        }
        return withDate ? DateUtils.INSTANCE.formatLongMonthAndHour(date) : DateUtils.INSTANCE.formatHourMinute(date);
    }

    private void initFields() {

        Resources res = getApplicationContext().getResources();
        TextView txtLink = findViewById(R.id.txtlink);
        TextView explain = findViewById(R.id.explain);
        TextView textViewAppointmentDate = findViewById(R.id.textViewAppointmentDate);
        TextView textViewAppointmentLocation = findViewById(R.id.textViewAppointmentLocation);
        TextView textViewAppointmentSubject = findViewById(R.id.textViewAppointmentSubject);
        TextView textViewAppointmentHour = findViewById(R.id.textViewAppointmentHour);
        TextView textViewAppointmentNote = findViewById(R.id.textViewAppointmentNote);

        textViewAppointmentSubject.setText(appointment.getSubject());
        textViewAppointmentLocation.setText(new SpannableString(appointment.getLocation() == null ? "" : appointment.getLocation()));

        // An appointment is long when it lasts at least 1440 minutes or ends on another calendar
        // day. For example, 23:00 to 01:00 the next day lasts 120 minutes but spans two days, so
        // it is long, and both its date line and its hours include the month.
        boolean isLong = appointment.getMinutesDuration() >= 24 * 60 || (appointment.getEnd() != null && !org.apache.commons.lang.time.DateUtils.isSameDay(appointment.getBegin(), appointment.getEnd()));
        String beginHour = formatHour(appointment.getBegin(), isLong);
        String endHour = formatHour(appointment.getEnd(), isLong);
        // With no end, only the begin time shows, for example "10:00"; otherwise both times are
        // joined, for example "10:00 - 11:30".
        String textViewHourValue = endHour.equals("") ? beginHour : beginHour + " - " + endHour;

        // The date line holds the begin day, and long appointments get " - " plus the end day
        // appended.
        String dateValue = DateUtils.INSTANCE.formatLongWeekdayLongMonth(appointment.getBegin());
        if (isLong) {
            dateValue += " - " + DateUtils.INSTANCE.formatLongWeekdayLongMonth(appointment.getEnd());
        }

        textViewAppointmentDate.setText(dateValue);
        textViewAppointmentHour.setText(textViewHourValue);
        textViewAppointmentNote.setText(appointment.getDescription());
        // The note view is removed from the layout when the description is null or empty.
        textViewAppointmentNote.setVisibility(StringUtils.isNotNullAndNotEmpty(appointment.getDescription()) ? View.VISIBLE : View.GONE);

        // Meetings show a portal link built from a localized HTML format string, filled with the
        // base URL for the current edition code and a localized label. The explanation is then
        // chosen by request status: 3 shows pending, 4 shows request, and any other value shows
        // approved.
        if (appointment.getType() == Appointment.AgendaAppointmentType.MEETING) {

            explain.setVisibility(View.VISIBLE);
            txtLink.setVisibility(View.VISIBLE);
            txtLink.setText(Html.fromHtml(String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_open_portal_format"), res.getString(R.string.base_url, ContainerCore.INSTANCE.getEditionCode()), ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_open_portal"))));
            txtLink.setMovementMethod(LinkMovementMethod.getInstance());

            if (appointment.getRequestStatus() == 3) {
                explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_pending")));
            } else if (appointment.getRequestStatus() == 4) {
                explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_request")));
            } else {
                explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_meeting_explain_approved")));
            }

        } else if ((appointment.getType() == Appointment.AgendaAppointmentType.SESSION)
				&& UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase("booked")) {
			// Only booked sessions reach this branch, and their explanation is always shown; an
			// empty getPlstr4 value swaps in the no-link text and hides the link view.
			explain.setVisibility(View.VISIBLE);
			String portalLink = UserDataProvider.getPlstr4(this, getSherpakey());
			if( StringUtils.isNullOrEmpty(portalLink) ) {
				explain.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_session_explain_nolink"));
				txtLink.setVisibility(View.GONE);
			} else {
				txtLink.setVisibility(View.VISIBLE);
				txtLink.setClickable(true);
				// The portal link is wrapped in an anchor, and LinkMovementMethod on the next line
				// is what makes that anchor tappable.
				txtLink.setText(Html.fromHtml("<a href='" + portalLink + "'>" + ResourceUtils.INSTANCE.getLocalizedString("agenda_session_open_portal") + "</a>"));
				txtLink.setMovementMethod(LinkMovementMethod.getInstance());
				explain.setText(Html.fromHtml(ResourceUtils.INSTANCE.getLocalizedString("agenda_session_explain")));
			}
        }

    }

	/**
	 * Reads the same EVENT_ID extra as appointmentSherpaKey, but straight from the intent, so it
	 * does not depend on refreshAppointment having run; it feeds the group-name and portal-link
	 * lookups.
	 */
	private String getSherpakey() {
		return getIntent().getStringExtra("EVENT_ID");
	}

}
