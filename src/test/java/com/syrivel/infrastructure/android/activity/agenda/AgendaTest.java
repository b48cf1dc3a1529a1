/*
 * Drives the agenda through the launcher's step script as a signed-in user. Each test first calls
 * home(), which gets past the first-launch pages and signs in. It then adds, edits, exports or
 * schedules appointments by clicks and typing, and reads the results back both from the screen and
 * through AgendaDataProvider. The grid test writes its appointments straight through
 * AgendaDataProvider before the agenda opens. Robolectric shadows of the alarm, activity and
 * notification managers and of dialogs let reminders be fired and inspected.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.android.start.Launcher.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.start.CalendarProviderStandIn;
import com.syrivel.android.start.Launcher;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The agenda as a signed-in user reaches it from the home page's My Agenda tile. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgendaTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh launcher.
     */
    private final Launcher launcher = new Launcher();

    @After
    public void stopKoin() {
        // Koin's global context would otherwise still be running when the next test starts the
        // app.
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Starts to the home page and signs the user in on the sign-in page (the agenda forms need a signed-in user). */
    private Activity home() throws Exception {
        // The first-launch sign-in page shows once per process; back leaves it.
        if (!(launcher.run("click:policy_button_continue") instanceof com.syrivel.infrastructure.android.activity.HomeActivity)) {
            // run returns the top activity; if the sign-in page covered home, backing out of it
            // leaves home on top, so home() works whether or not that page appears.
            launcher.step("back");
        }
        // The sign-in page is opened explicitly because the agenda forms below are used as a
        // signed-in user.
        launcher.step("open:openPage/loginMenu");
        launcher.step("click:Sign in with your Demo Expo account");
        // The form step's argument gives each field with its value, the pairs joined by &.
        launcher.step("form:login=alice&password=alice123");
        // Backing out of the sign-in page returns to home; the grid test uses this activity as the
        // Context for AgendaDataProvider.
        return launcher.step("back");
    }

    @Test
    public void freeAppointmentIsAddedShownAndAnEmptyFormShowsItsMessage() throws Exception {
        home();
        assertEquals(AgendaActivity.class, launcher.step("click:My Agenda").getClass());
        launcher.step("click:menuAddOther");
        // Saving with the description empty keeps the form on top and shows the required-field
        // message instead of saving.
        Activity form = launcher.step("click:action_note_save");
        assertEquals(AddCustomAppointmentActivity.class, form.getClass());
        assertTrue(shownTexts(form.getWindow().getDecorView()).contains("This field is required."));
        launcher.step("type:descriptionTextEditor=Team lunch");
        Activity agenda = launcher.step("click:action_note_save");
        assertEquals(AgendaActivity.class, agenda.getClass());
        // The appointment just saved comes first in the list read back for the show's days.
        List<Appointment> all = AgendaDataProvider.getAppointmentsForConferenceDays(agenda, true);
        assertEquals("Team lunch", all.get(0).getSubject());
        assertTrue(shownTexts(agenda.getWindow().getDecorView()).contains("Team lunch"));
    }

    @Test
    public void sessionIsPickedWithItsPaidWarningOrAddedBySmartAction() throws Exception {
        home();
        launcher.step("click:My Agenda");
        assertEquals(com.syrivel.infrastructure.android.activity.SessionSelectorActivity.class, launcher.step("click:menuAddSession").getClass());
        // Clicking a session's row in the picker opens the session form for it; this session is
        // paid, so the form shows the warning.
        Activity form = launcher.step("click:Hands-on Sensor Workshop");
        assertEquals(AddSessionActivity.class, form.getClass());
        assertTrue(shownTexts(form.getWindow().getDecorView()).contains("This session is paid."));
        launcher.step("click:action_note_save");
        // The addagendasession/1 smart action opens the session form directly; saving it adds a
        // second appointment, the one at index 1.
        launcher.step("open:addagendasession/1");
        launcher.step("click:action_note_save");
        List<Appointment> all = AgendaDataProvider.getAppointmentsForConferenceDays(form, true);
        assertEquals(2, all.size());
        assertEquals(Appointment.AgendaAppointmentType.SESSION, all.get(1).getType());
        assertEquals(Integer.valueOf(3), all.get(1).getTargetID());
    }

    @Test
    public void exhibitorMeetingIsAddedWithThePickedExhibitor() throws Exception {
        home();
        // The addagendaexhibitor smart action opens the location picker first, not the form.
        Activity picker = launcher.step("open:addagendaexhibitor");
        assertEquals(com.syrivel.android.gui.LocationSelectionActivity.class, picker.getClass());
        // Typing filters the picker, and clicking the matching row opens the exhibitor form for
        // it.
        launcher.step("type:location_selection_search_editText=Cobalt");
        Activity form = launcher.step("click:Cobalt Sensors");
        assertEquals(AddExhibitorActivity.class, form.getClass());
        launcher.step("click:action_note_save");
        Appointment saved = AgendaDataProvider.getAppointmentsForConferenceDays(form, true).get(0);
        // The subject is filled from the picked exhibitor's name, since nothing was typed in the
        // form.
        assertEquals("Cobalt Sensors", saved.getSubject());
        assertEquals(Appointment.AgendaAppointmentType.EXHIBITOR, saved.getType());
    }

    @Test
    public void appointmentAndCallBackRequestsAreSavedAndEarlierOnesShown() throws Exception {
        home();
        // The requestappointment/1 smart action opens the appointment request form, which is saved
        // as it opens.
        assertEquals(AddRequestAppointment.class, launcher.step("open:requestappointment/1").getClass());
        launcher.step("click:action_note_save");
        assertEquals(AddRequestCallback.class, launcher.step("open:requestcallback/1").getClass());
        launcher.step("type:noteTextEditor=Call me after lunch");
        launcher.step("click:action_note_save");
        // Opening the call-back request for the same target again shows the earlier request: its
        // link is visible and the note field is filled with the saved text.
        Activity again = launcher.step("open:requestcallback/1");
        assertTrue(again.findViewById(com.syrivel.android.R.id.txtlink).isShown());
        assertEquals("Call me after lunch", ((TextView) again.findViewById(com.syrivel.android.R.id.noteTextEditor)).getText().toString());
    }

    @Test
    public void appointmentIsViewedEditedAndDeleted() throws Exception {
        home();
        launcher.step("click:My Agenda");
        launcher.step("click:menuAddOther");
        launcher.step("type:descriptionTextEditor=Team lunch");
        launcher.step("click:action_note_save");
        // Clicking the appointment's title in the agenda opens its view page, where the edit and
        // delete actions are.
        assertEquals(ViewAppointmentActivity.class, launcher.step("click:Team lunch").getClass());
        assertEquals(EditAppointmentActivity.class, launcher.step("click:action_bar_edit_appointment").getClass());
        launcher.step("type:descriptionTextEditor=Team dinner");
        Activity view = launcher.step("click:action_note_save");
        assertTrue(shownTexts(view.getWindow().getDecorView()).contains("Team dinner"));
        launcher.step("click:action_bar_delete_appointment");
        // button1 is the dialog's positive button, which confirms the delete and returns to the
        // agenda.
        Activity agenda = launcher.step("click:button1");
        assertEquals(AgendaActivity.class, agenda.getClass());
        assertTrue(AgendaDataProvider.getAppointmentsForConferenceDays(agenda, true).isEmpty());
    }

    @Test
    public void reminderShowsTheDialogInTheForegroundElseANotificationThatOpensTheAppointment() throws Exception {
        home();
        launcher.step("click:My Agenda");
        launcher.step("click:menuAddOther");
        launcher.step("type:descriptionTextEditor=Team lunch");
        launcher.step("click:agendaAlertIntervalPickerText");
        // Picking 15 minutes before sets the reminder to the appointment's begin minus 15 × 60,000
        // ms; for example, a begin at 12:00 gives an alarm at 11:45.
        launcher.step("click:15 minutes before");
        Activity agenda = launcher.step("click:action_note_save");
        AlarmManager alarmManager = (AlarmManager) agenda.getSystemService(Context.ALARM_SERVICE);
        Appointment saved = AgendaDataProvider.getAppointmentsForConferenceDays(agenda, true).get(0);
        assertEquals(saved.getBegin().getTime() - 15 * 60_000L, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
        // The alarm step fires the scheduled alarm; with the app in the foreground it opens the
        // alarm dialog activity.
        assertEquals(AgendaAlarmDialogActivity.class, launcher.step("alarm").getClass());
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Team lunch"));
        // The dialog's positive button opens the appointment's view page.
        assertEquals(ViewAppointmentActivity.class, launcher.step("click:button1").getClass());
        launcher.step("back");

        // Sound off in the agenda settings; then the app is in the background when the time comes.
        launcher.step("open:showsettings");
        launcher.step("click:Agenda reminders");
        // Clicking Sound in the agenda reminder settings turns sound off and leaves vibration on,
        // as the checks below show.
        launcher.step("click:Sound");
        com.syrivel.infrastructure.android.service.AgendaService.updateAgendaReminders(agenda);
        // The shadow ActivityManager now reports the app's only process as cached, so the app
        // counts as in the background when the next alarm fires.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(agenda.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) agenda.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        launcher.step("alarm");
        // In the background the reminder is a notification rather than the dialog.
        assertEquals(1, shadowOf((NotificationManager) agenda.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertFalse(EditionPreferences.INSTANCE.isAgendaReminderSoundActivated());
        assertTrue(EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated());
        // The notification step opens the notification's content, which leads to the appointment's
        // view page.
        Activity view = launcher.step("notification");
        assertEquals(ViewAppointmentActivity.class, view.getClass());
        assertTrue(shownTexts(view.getWindow().getDecorView()).contains("Team lunch"));
    }

    @Test
    public void agendaIsExportedToTheChosenCalendarAndAConflictIsResolved() throws Exception {
        home();
        launcher.step("open:addagendasession/1");
        launcher.step("click:action_note_save");
        launcher.step("open:exportagenda");
        // The allow step answers the calendar permission request, and Phone is the calendar picked
        // from the list.
        launcher.step("allow");
        Activity export = launcher.step("click:Phone");
        // events returns one line per calendar event, with title, place and notes joined by |; a
        // session's notes are empty.
        assertEquals("Opening Keynote|Auditorium|\n", CalendarProviderStandIn.events(export));

        // The same appointment with other notes: the user keeps a copy of both.
        Appointment saved = AgendaDataProvider.getAppointmentsForConferenceDays(export, true).get(0);
        // Changing the notes makes the saved appointment differ from its exported event, so the
        // next export finds a conflict.
        saved.setDescription("Front row");
        AgendaDataProvider.updateAppointement(export, saved);
        launcher.step("click:My Agenda");
        launcher.step("click:menuExportAgenda");
        launcher.step("allow");
        launcher.step("click:Phone");
        // Choosing make copy and confirming keeps the phone's event and adds the agenda's version
        // as a second event.
        launcher.step("click:agenda_export_choice_make_copy");
        launcher.step("click:button1");
        assertEquals(2, CalendarProviderStandIn.events(export).split("\n").length);
    }

    @Test
    public void appointmentWithoutPlaceIsExportedOverTheSameCalendarEventWithNoPlaceOrNotes() throws Exception {
        home();
        launcher.step("click:My Agenda");
        launcher.step("click:menuAddOther");
        launcher.step("type:descriptionTextEditor=Team lunch");
        Activity agenda = launcher.step("click:action_note_save");
        // The phone's calendar already holds it, entered there with no place and no notes (null columns).
        Appointment saved = AgendaDataProvider.getAppointmentsForConferenceDays(agenda, true).get(0);
        ContentValues event = new ContentValues();
        // Only calendar, title and times are set, so the event's location and description columns
        // stay null.
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, "Team lunch");
        event.put(CalendarContract.Events.DTSTART, saved.getBegin().getTime());
        event.put(CalendarContract.Events.DTEND, saved.getEnd().getTime());
        agenda.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        launcher.step("click:menuExportAgenda");
        launcher.step("allow");
        // The export matches the existing event by title and times: there is still one line, and
        // its place and notes stay null.
        assertEquals("Team lunch|null|null\n", CalendarProviderStandIn.events(launcher.step("click:Phone")));
    }

    @Test
    public void gridSetsOverlapsSideBySideLongOnesApartAndTheNowMarkerOnToday() throws Exception {
        Activity home = home();
        // All of these are on 2027-06-08. Breakfast (9:00–10:00) and Stand-up (9:30–10:30)
        // overlap, Walk runs 11:00–12:00, and Night shift runs from 23:00 to 1:00 the next day.
        add(home, "Breakfast", 9, 0, 60);
        add(home, "Stand-up", 9, 30, 60);
        add(home, "Walk", 11, 0, 60);
        add(home, "Night shift", 23, 0, 120);
        // a call-back request has no end; it starts with another appointment
        Appointment callBack = appointment("Call back", 11, 0, 0);
        callBack.setEnd(null);
        callBack.setRequestStatus(1);
        callBack.setType(Appointment.AgendaAppointmentType.EXHIBITOR);
        callBack.setTargetID(1);
        AgendaDataProvider.addAppointement(home, callBack);
        // The data is written before the agenda opens, so the first layout already holds every
        // block.
        AgendaActivity agenda = (AgendaActivity) launcher.step("click:My Agenda");

        // One page per show day (2027-06-08 to 06-10), numbered.
        androidx.viewpager.widget.ViewPager pager = agenda.findViewById(com.syrivel.android.R.id.agendaViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // getDays is read statically; index 2 is the third show day, and getDate gives its day of
        // the month, 10.
        com.syrivel.domain.entity.AgendaDay last = com.syrivel.infrastructure.android.dataprovider.NewAgendaDataProvider.getDays().get(2);
        assertEquals("Day 3", last.getCaption());
        assertEquals(10, last.getDayTime().getDate());

        ViewGroup.MarginLayoutParams breakfast = block(agenda, "Breakfast");
        ViewGroup.MarginLayoutParams standUp = block(agenda, "Stand-up");
        ViewGroup.MarginLayoutParams walk = block(agenda, "Walk");
        // Overlapping blocks share the width and sit side by side: Stand-up's left edge is at or
        // right of Breakfast's right edge, and it is lower because it starts 30 minutes later.
        assertEquals(breakfast.width, standUp.width);
        assertTrue(standUp.leftMargin >= breakfast.leftMargin + breakfast.width);
        assertTrue(standUp.topMargin > breakfast.topMargin);
        assertTrue(walk.topMargin > standUp.topMargin);
        // The call-back request overlaps Walk at 11:00, so it gets the same width as Walk even
        // though it has no end.
        assertEquals(walk.width, block(agenda, "Call back").width);
        // ending on the next day, it is shown with the all-day appointments
        View grid0 = findText(agenda.getWindow().getDecorView(), "Walk");
        // This climbs from Walk's text view to the grid that holds it, so that grid's all-day
        // holder can be searched.
        while (!(grid0 instanceof AgendaGridView)) {
            grid0 = (View) grid0.getParent();
        }
        AgendaGridView grid = (AgendaGridView) grid0;
        assertTrue(findText(grid.getAllDayAppointmentHolder(0), "Night shift") != null);

        // The now marker: on today's page only, at the current time.
        View marker = agenda.findViewById(com.syrivel.android.R.id.mainLayoutNowMarker);
        // The pages show 2027 show days, not today, so the marker is either not inflated or
        // hidden.
        assertTrue(marker == null || !marker.isShown());
        // Setting the grid's day to today and refreshing is what brings the marker up.
        grid.setCurrentDay(new com.syrivel.domain.entity.AgendaDay(new Date()));
        grid.refreshNowMarkup();
        View now = (View) grid.findViewById(com.syrivel.android.R.id.mainLayoutNowMarker).getParent();
        Calendar time = Calendar.getInstance();
        // The expected top is the current hour's row plus the minutes' share of a row, in integer
        // arithmetic: at 14:30 with 60-pixel rows it is getHourRowTop(14) + 30. The check allows
        // one row height of drift.
        int top = grid.getHourRowTop(time.get(Calendar.HOUR_OF_DAY)) + time.get(Calendar.MINUTE) * grid.getRowHeight() / 60;
        assertTrue(Math.abs(((ViewGroup.MarginLayoutParams) now.getLayoutParams()).topMargin - top) <= grid.getRowHeight());
    }

    /**
     * Builds an unsaved appointment on 2027-06-08 at the given local time. Seconds are zeroed, but
     * milliseconds keep the current instant's value, because set does not touch MILLISECOND. The
     * end is minutes × 60,000 ms later, computed in long.
     */
    private static Appointment appointment(String subject, int hour, int minute, int minutes) {
        Calendar begin = Calendar.getInstance();
        begin.set(2027, Calendar.JUNE, 8, hour, minute, 0);
        Appointment appointment = new Appointment();
        appointment.setSubject(subject);
        appointment.setDescription("");
        appointment.setLocation("");
        appointment.setType(Appointment.AgendaAppointmentType.OTHER);
        appointment.setBegin(begin.getTime());
        appointment.setEnd(new Date(begin.getTimeInMillis() + minutes * 60_000L));
        return appointment;
    }

    private static void add(Context context, String subject, int hour, int minute, int minutes) {
        AgendaDataProvider.addAppointement(context, appointment(subject, hour, minute, minutes));
    }

    /** The placement of the grid block that shows that subject. */
    private static ViewGroup.MarginLayoutParams block(Activity agenda, String subject) {
        View title = findText(agenda.getWindow().getDecorView(), subject);
        View block = title;
        while (!(block instanceof OverlayMarker)) {
            block = (View) block.getParent();
        }
        return (ViewGroup.MarginLayoutParams) block.getLayoutParams();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when none does; contentEquals compares a CharSequence, so styled text
     * matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
