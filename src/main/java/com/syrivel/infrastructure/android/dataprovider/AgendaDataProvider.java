/*
 * Builds agenda data from SQL resource queries: a list of conference days padded with extra days,
 * appointments for one day or for the whole conference range, and session warnings.
 * UserDataProvider maps each appointment row, and meeting subjects get a status prefix. Adding or
 * updating an appointment writes through UserDataProvider and then refreshes reminders through
 * AgendaService; adding also sends a statistic event.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaDataProvider {

    /**
     * Column read from each row of the days query.
     */
    private static final String DAY_COLUMN = "day";

    /**
     * Conference days get captions numbered from 1 through the localized format. Plain padding
     * days are then added: daysBeforeShow before the first day and daysAfterShow after the last.
     * With conference days on the 10th and 11th, before=2 and after=1 give 8, 9, 10, 11, 12. With
     * no conference days, padding anchors on today: before=2 and after=2 give today-2, today-1,
     * today, today+1, because the second loop starts from the last element, which is then
     * yesterday.
     */
    public static List<AgendaDay> getDaysUsingConferenceDay(Context c) {

        List<AgendaDay> confDays = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(c, R.string.sql_req_get_days)
                .applyTemplate(cursor -> {
                    List<AgendaDay> days = new ArrayList<>();
                    int index = 1;
                    do {
                        Date day = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(cursor.getColumnIndex(DAY_COLUMN )));
                        String caption = String.format(ResourceUtils.INSTANCE.getLocalizedString("day_caption_format"), index++);
                        days.add(new AgendaDay(day, caption, true));
                    } while ( cursor.moveToNext());

                    return days;
                }, new ArrayList<>());

        int daysBeforeShow = c.getResources().getInteger(R.integer.agenda_days_before_show);
        int daysAfterShow = c.getResources().getInteger(R.integer.agenda_days_after_show);

        Calendar cal = Calendar.getInstance();

        cal.setTime(confDays.isEmpty() ? new Date() : confDays.get(0).getDayTime());

        // Each step moves one day further back and is inserted at index 0, which keeps the list in
        // date order.
        for (int i = 0; i != daysBeforeShow; ++i) {
            cal.add(Calendar.DATE, -1);
            confDays.add(0, new AgendaDay(cal.getTime()));
        }

        cal.setTime(confDays.isEmpty() ? new Date() : confDays.get(confDays.size() - 1).getDayTime());

        for (int i = 0; i != daysAfterShow; ++i) {
            cal.add(Calendar.DATE, 1);
            confDays.add(new AgendaDay(cal.getTime()));
        }

        return confDays;
    }

    /**
     * Chooses one of two resource queries from displayDeleted. For each MEETING row, request
     * status 4 prefixes the subject with "Confirm: " and status 3 with "Pending: "; any other
     * status leaves it unchanged.
     */
    public static List<Appointment> getAppointmentsForDay(Context c, Date day, boolean displayDeleted) {

        return SQLiteQueryFactory.buildShowDataQuery(c,
                displayDeleted ? R.string.sql_req_get_appointments_for_day : R.string.sql_req_get_appointments_for_day_deleted)
                .addDateParam(":date", day)
                .applyTemplate(
                        cursor -> {
                            List<Appointment> appointments = new ArrayList<>();
                            do {
                                Appointment app = new Appointment();
                                UserDataProvider.parseResultLineToEntity(cursor, app);
                                if (app.getType().equals(Appointment.AgendaAppointmentType.MEETING)) {
                                    if (app.getRequestStatus() == 4) {
                                        app.setSubject("Confirm: " + app.getSubject());
                                    } else if (app.getRequestStatus() == 3) {
                                        app.setSubject("Pending: " + app.getSubject());
                                    }
                                }

                                appointments.add(app);
                            } while (cursor.moveToNext());

                            return appointments;
                        },
                new ArrayList<>());
    }

    public static List<Appointment> getAppointmentsForConferenceDays(Context c, boolean displayDeleted) {

        // The date range runs from the first to the last day in this list, so the list must be
        // non-empty or get(0) throws IndexOutOfBoundsException.
        List<AgendaDay> days = NewAgendaDataProvider.getDays();

        return SQLiteQueryFactory.buildShowDataQuery(c,
                displayDeleted ? R.string.sql_req_get_appointments_for_conference_days : R.string.sql_req_get_appointments_for_conference_days_deleted)
                .addDateParam(":startdate", days.get(0).getDayTime())
                .addDateParam(":enddate", days.get(days.size() - 1).getDayTime())
                .applyTemplate(
                        cursor -> {
                            List<Appointment> appointments = new ArrayList<>();
                            do {
                                Appointment app = new Appointment();
                                UserDataProvider.parseResultLineToEntity(cursor, app);
                                // Same meeting subject prefixing as in getAppointmentsForDay.
                                if (app.getType().equals(Appointment.AgendaAppointmentType.MEETING)) {
                                    if (app.getRequestStatus() == 4) {
                                        app.setSubject("Confirm: " + app.getSubject());
                                    } else if (app.getRequestStatus() == 3) {
                                        app.setSubject("Pending: " + app.getSubject());
                                    }
                                }

                                appointments.add(app);
                            } while (cursor.moveToNext());

                            return appointments;
                        },
                        new ArrayList<>());
    }

    /**
     * Stores the appointment first, then picks the statistic event from the request status. Status
     * 2 sends REQUEST_APPOINTMENT and 1 sends REQUEST_CALLBACK, and both need a non-null target
     * ID. Any other status sends ADD_APPOINTMENT with the type caption and a target that may be
     * null. Reminders are recomputed after the insert.
     */
    public static void addAppointement(Context c, Appointment appointment) {
        UserDataProvider.insert(c, appointment);
        if (appointment.getRequestStatus() == 2) {
            StatisticSender.sendFromCurrentPage(c, EventStatType.REQUEST_APPOINTMENT, appointment.getTargetID().toString());
        } else if (appointment.getRequestStatus() == 1) {
            StatisticSender.sendFromCurrentPage(c, EventStatType.REQUEST_CALLBACK, appointment.getTargetID().toString());
        } else {
            StatisticSender.sendFromCurrentPage(c, EventStatType.ADD_APPOINTMENT, appointment.getType().getCaption(), appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
        }

        AgendaService.updateAgendaReminders(c);
    }

    /**
     * Writes the change through UserDataProvider, then recomputes agenda reminders.
     */
    public static void updateAppointement(Context c, Appointment appointment) {
        UserDataProvider.update(c, appointment);

        AgendaService.updateAgendaReminders(c);
    }

    /**
     * Binds the session ID into the resource query and returns its boolean result.
     */
    public static boolean isSessionNeedWarning(Context c, int sessionId) {
        return SQLiteQueryFactory.buildGenericQuery(c, R.string.sql_req_session_requires_warning)
                .addParam(":session_id", sessionId)
                .execForBoolean();
    }

}
