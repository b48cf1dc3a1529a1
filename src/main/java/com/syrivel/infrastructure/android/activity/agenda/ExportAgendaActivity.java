/*
 * Exports the user's locally stored appointments into an Android calendar the user owns. Once
 * login succeeds, the next onResume asks for calendar read and write permission. It then lists the
 * owned calendars in a dialog and loads appointments from the local database, parsing their dates
 * in a time zone also read from that database. The chosen calendar drives a resumable loop in
 * export: each appointment is looked up by title and exact times, then inserted, left alone when
 * location and description already match, or treated as a conflict. Conflicts either follow a
 * remembered apply-to-all choice or pause the loop on a dialog whose dismissal advances the shared
 * index and re-enters export. A toast summarising the outcome ends the activity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ExportAgendaActivity extends FragmentActivity {
    /**
     * Column names read from the appointment query cursor in getUserAppointments.
     */
    public static final String SUBJECT = "subject";
    public static final String LOCAL = "local";
    public static final String DESCRIPTION = "description";
    public static final String BEGIN = "begin";
    public static final String ALERT_INTERVAL = "alert_interval";
    public static final String END = "end";
    /**
     * Calendar columns for loadCalendars; the PROJECTION_*_INDEX constants below are positions in
     * this array, so reordering it requires updating them.
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
            CalendarContract.Calendars.CALENDAR_COLOR,                // 2
            CalendarContract.Calendars.OWNER_ACCOUNT,                 // 3
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,         // 4
            CalendarContract.Calendars.ACCOUNT_TYPE                   // 5
    };

    /**
     * Both must be granted; the permission callback checks the results by position, READ first and
     * then WRITE.
     */
    private static final String[] permissionList = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;
    private static final int PROJECTION_COLOR_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    private static final int PROJECTION_ACCOUNT_TYPE = 5;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 106;
    /**
     * Columns read by position in getRecordStatus: 0 the event id, 1 the location, 2 the
     * description.
     */
    public static final String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
    };
    private TextView dialogAppointmentDateView;
    private TextView dialogAppointmentTitleView;
    private CheckBox dialogCheckboxView;
    private RadioGroup dialogChoiceGroup;
    /**
     * Inflated once by initDialogControls and reused for every conflict dialog, so the radio group
     * and checkbox keep their last state between appointments.
     */
    private View dialogContentView;
    /**
     * View ids of the replace and copy options; any other checked id, including none, counts as a
     * skip.
     */
    private int dialogCopyId;
    private int dialogReplaceId;
    /**
     * Number of events inserted or updated in the current export run; decides which result message
     * is shown.
     */
    private int processedAppointmentsCount;
    /**
     * Position in userAppointments shared between export and the conflict dialog's dismiss
     * listener, which lets the loop resume after a prompt.
     */
    private int currentAppointmentIndex;
    /**
     * Reset to ALWAYS_PROMPT at the start of each export, then set to an *_ALL value when the user
     * ticks the apply-to-all checkbox.
     */
    private UserChoice savedUserChoice;
    /**
     * Set by the Stop button so the dismiss listener does not resume the loop.
     */
    private boolean stopExport;
    /**
     * Conflicting appointments the user chose to skip; only used to pick the message when nothing
     * was processed.
     */
    private int skippedAppointmentsCount;
    List<Appointment> userAppointments;

    /**
     * Set when login succeeds and consumed by onResume, so the export flow starts once per
     * successful login.
     */
    private boolean safeToUseFragmentManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login must succeed before anything is exported; on error the activity is closed on the
        // UI thread.
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                safeToUseFragmentManager = true;
            }

            @Override
            public void onError() {
                runOnUiThread(() -> finish());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Export starts only in an onResume that follows a successful login; clearing the flag
        // first stops a later resume, such as returning from the permission prompt, from starting
        // it again.
        if (safeToUseFragmentManager) {
            safeToUseFragmentManager = false;
            requestCalendarPermissionAndExportData();
        }
    }

    private void requestCalendarPermissionAndExportData() {
        FragmentUtils.requestPermissionsResult(this, permissionList, REQUEST_PERMISSIONS_REQUEST_CODE, (requestCode, permissions, grantResults) -> {
            // Proceeds only when both results are present and granted; a denial of either, or a
            // result for another request code, shows a toast and closes the activity.
            if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length == permissionList.length
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                buildView();
            } else {
                Toaster.newFailedMessage(getApplicationContext(), ResourceUtils.INSTANCE.getLocalizedString("agenda_calendar_permission_denied")).show();
                finish();
            }
        });
    }

    private void buildView() {
        // Only calendars the user owns are offered; with none, the activity closes before the
        // appointment database is read.
        ArrayList<ListCalendarEntity> listCalendar = this.loadCalendars(this);

        if(listCalendar.size()==0){
            Toaster.newFailedMessage(getApplicationContext(),
                    ResourceUtils.INSTANCE.getLocalizedString("agenda_calendar_permission_empty")).show();
            finish();
            return;
        }

        this.userAppointments = this.getUserAppointments();

        // The calendar picker is shown only when at least one appointment has both a begin and an
        // end.
        if (this.userAppointments.size() > 0) {
            View dialogView=LayoutInflater.from(this).inflate(R.layout.export_agenda_select_calendar_layout, null);
            AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                    .setTitle(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_select_calendar_title"))
                    .setView(dialogView)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        this.finish();
                    });
            ListCalendarAdapter listCalendarAdapter=new ListCalendarAdapter(this,listCalendar);
            ListView listView=(ListView) dialogView.findViewById(R.id.agenda_export_calendar_listview);
            listView.setAdapter(listCalendarAdapter);
            AlertDialog dialog = builder.create();
            // Picking a row closes the picker and starts the export into that calendar; the row
            // position indexes listCalendar because the adapter was built from the same list.
            listView.setOnItemClickListener((adapterView, view, i, l) -> {
                dialog.dismiss();
                exportAgenda(listCalendar.get(i).getId());
            });
            dialog.show();
        } else {
            Toaster.newFailedMessage(this, ResourceUtils.INSTANCE.getLocalizedString("export_agenda_no_appointments")).show();
            this.finish();
        }
    }

    /**
     * Queries the provider for calendars whose access level equals CAL_ACCESS_OWNER, ordered by
     * id, and builds one list entry per row; a null cursor yields an empty list.
     */
    private ArrayList<ListCalendarEntity> loadCalendars(Context context){
        ArrayList<ListCalendarEntity> listCalendar=new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = EVENT_PROJECTION;
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=" + CalendarContract.Calendars.CAL_ACCESS_OWNER;
        String orderBy="_id ASC";
        Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long calID;
                String displayName;
                String ownerAccount="";
                calID = cursor.getLong(PROJECTION_ID_INDEX);
                displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
                int color = fixNullColor(cursor);
                String accountType = cursor.getString(PROJECTION_ACCOUNT_TYPE);
                // Local calendars get an empty owner caption; for the others the owner account is
                // shown unless it duplicates the display name.
                boolean isLocal = accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL);
                if(!isLocal){
                    ownerAccount = cursor.getString(PROJECTION_OWNER_ACCOUNT_INDEX);
                    //Some calendar has as ownerAccount the same name than displayName so we replace ownerAccount by blank
                    if(ownerAccount.equals(displayName))
                        ownerAccount="";
                }

                ListCalendarEntity oneCalendarEntity=new ListCalendarEntity(calID,displayName,ownerAccount, color);
                listCalendar.add(oneCalendarEntity);
            }
            cursor.close();
        }

        return listCalendar;
    }

    /**
     * Parses the calendar color column as a decimal int, so "-16711936" gives that value directly;
     * a null or non-numeric value makes parseInt throw, and the orange app color is used instead.
     */
    @ColorInt
    private Integer fixNullColor(@NonNull Cursor cursor) {
        int color;
        String colorString = cursor.getString(PROJECTION_COLOR_INDEX);
        try {
            color = Integer.parseInt(colorString);
        } catch (Exception e) {
            color = ContextCompat.getColor(this, R.color.orange);
        }
        return color;
    }

    /**
     * Resets the per-run state before export so a calendar pick starts from the first appointment
     * with prompting enabled.
     */
    private void exportAgenda(long calendarId){
        currentAppointmentIndex = 0;
        processedAppointmentsCount = 0;
        savedUserChoice = UserChoice.ALWAYS_PROMPT;
        stopExport = false;
        export(calendarId, this.getTimeZone());
    }

    /**
     * Reads the time-zone id from the local database with a parameterless query; it is used to
     * interpret stored appointment dates.
     */
    private String getTimeZone () {
        String ret = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this,R.string.sql_req_get_timezone).execForString();
        return ret;
    }

    /**
     * Parses a database date string in the given zone; an unparseable string becomes the current
     * time instead of failing the export, and TimeZone.getTimeZone falls back to GMT for an
     * unknown id.
     */
    private Date formatDate (String date, String timeZone){
        Date dateString;

        SimpleDateFormat formatter = SimpleDateFormatCache.getSQLDateFormat();
        // The formatter comes from a shared cache, so its zone is set on each call before parsing.
        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));

        try {
            dateString = formatter.parse(date);
        } catch (ParseException e) {
            dateString = new Date();
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Builds appointments from the rows of the appointment query; rows whose begin or end is empty
     * are dropped, and a missing subject, location or description becomes an empty string.
     */
    private List<Appointment> getUserAppointments(){

        SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_list_appointments);
        List<Appointment> appointmentList = new ArrayList<>();

        Cursor cursor = sqLiteQuery.execForCursor();
        // Read once for all rows rather than per appointment.
        String timeZone = this.getTimeZone();

        while (cursor.moveToNext()) {
            String begin = SQLiteQueryUtils.getString(cursor, BEGIN, "");
            String end = SQLiteQueryUtils.getString(cursor, END, "");

            if(!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                Appointment a = new Appointment();
                a.setBegin(formatDate(begin, timeZone));
                a.setEnd(formatDate(end, timeZone));
                a.setSubject(SQLiteQueryUtils.getString(cursor, SUBJECT, ""));
                a.setLocation(SQLiteQueryUtils.getString(cursor, LOCAL, ""));
                a.setDescription(SQLiteQueryUtils.getString(cursor, DESCRIPTION, ""));
                a.setAlertInterval(SQLiteQueryUtils.getInt(cursor, ALERT_INTERVAL));

                appointmentList.add(a);
            }

        }
        cursor.close();
        return appointmentList;
    }

    /**
     * Runs from currentAppointmentIndex rather than zero so it can be re-entered after a conflict
     * dialog. NOT_FOUND inserts, EXACT_MATCH does nothing and is not counted, and any other value
     * is the id of an existing event that differs only in location or description.
     */
    private void export(long calendarId, String timeZone) {
        for (;currentAppointmentIndex < userAppointments.size(); currentAppointmentIndex++) {
            Appointment appointment = userAppointments.get(currentAppointmentIndex);
            final int potentialRowsAffected = getRecordStatus(calendarId, appointment);
            if (potentialRowsAffected==RecordStatus.NOT_FOUND) {
                addCalendarEntry(calendarId, appointment);
            } else if (potentialRowsAffected!=RecordStatus.EXACT_MATCH) {
                // With no saved choice the loop stops here without advancing the index; the
                // dialog's dismiss listener takes that step and calls export again.
                if(savedUserChoice == UserChoice.ALWAYS_PROMPT) {
                    askUserToResolveConflict(calendarId, timeZone, appointment, potentialRowsAffected);
                    return;
                }else{
                    if (savedUserChoice == UserChoice.REPLACE_ALL) {
                        updateCalendarEntry(potentialRowsAffected, appointment);
                    } else if (savedUserChoice == UserChoice.COPY_ALL ){
                        addCalendarEntry(calendarId, appointment);
                    } else if (savedUserChoice == UserChoice.SKIP_ALL) {
                        skippedAppointmentsCount++;
                    }
                }
            }
        }
        // Reached only after the loop has run to the end, since returning for a prompt skips the
        // summary.
        if (currentAppointmentIndex == userAppointments.size()) {
            displayResults();
        }
    }

    /**
     * Returns NOT_FOUND when no instance in the calendar has the same title, start and end,
     * EXACT_MATCH when the last such row also has the same location and description (null columns
     * compared as empty), otherwise that row's event id. Later rows overwrite earlier ones, so
     * rows [exact match, event 42 differing] give 42.
     */
    private int getRecordStatus(long calendarId, Appointment appointment) {
        int recordStatus = RecordStatus.NOT_FOUND;

        Cursor cursor = getCursor(calendarId, appointment);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (TextUtils.equals(cursor.isNull(1) ? "" : cursor.getString(1), appointment.getLocation())
                        && TextUtils.equals(cursor.isNull(2) ? "" : cursor.getString(2), appointment.getDescription())) {
                    recordStatus = RecordStatus.EXACT_MATCH;
                } else {
                    recordStatus = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        return recordStatus;
    }

    /**
     * Fills the shared dialog view for this appointment and shows the conflict dialog. The button
     * handlers run before dismissal, so the choice is applied and any apply-to-all setting saved
     * before the dismiss listener moves on to the next appointment.
     */
    private void askUserToResolveConflict(final long calendarId, final String timeZone, Appointment appointment, final int recordStatus) {
        initDialogControls();
        String appointmentDate=DateUtils.INSTANCE.formatShortDayShortMonth(appointment.getBegin());
        String appointmentStart=DateUtils.INSTANCE.formatHourMinute(appointment.getBegin());
        String appointmentEnd=DateUtils.INSTANCE.formatHourMinute(appointment.getEnd());
        dialogAppointmentTitleView.setText(appointment.getSubject());
        dialogAppointmentDateView.setText(String.format(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_conflict_date"),appointmentDate,appointmentStart,appointmentEnd));

        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_conflict_title"))
                .setView(dialogContentView)
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("continueButton"), (dialog, which) -> {
                    final int checkedRadioButtonId = dialogChoiceGroup.getCheckedRadioButtonId();
                    final boolean applyToAllCheckBox = dialogCheckboxView.isChecked();

                    // Replace updates the conflicting event found by getRecordStatus; copy inserts
                    // a second event; any other selection, including none, counts as a skip.
                    if (checkedRadioButtonId == dialogReplaceId) {
                        updateCalendarEntry(recordStatus, appointment);
                        if (applyToAllCheckBox) {
                            savedUserChoice = UserChoice.REPLACE_ALL;
                        }
                    } else if(checkedRadioButtonId == dialogCopyId) {
                        addCalendarEntry(calendarId, appointment);
                        if (applyToAllCheckBox) {
                            savedUserChoice = UserChoice.COPY_ALL;
                        }
                    } else {
                        skippedAppointmentsCount++;
                        if (applyToAllCheckBox) {
                            savedUserChoice = UserChoice.SKIP_ALL;
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_stop_button"), (dialog, which) -> {
                    stopExport = true;
                    finish();
                })
                .setOnDismissListener(dialog -> {
                    if(!stopExport) {
                        currentAppointmentIndex++;
                        export(calendarId, timeZone);
                    }
                })
                .create()
                .show();
    }

    /**
     * Inflates the conflict view and looks up its controls only once; later calls reuse them.
     */
    private void initDialogControls() {
        if(dialogContentView==null){
            dialogContentView=View.inflate(ProgressDialogUtil.getDefaultDeviceTheme(this), R.layout.export_agenda_activity_layout,null);
            TextView dialogActionTitleView = (TextView)dialogContentView.findViewById(R.id.agenda_export_user_choice_title);
            dialogActionTitleView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_choice_title"));

            dialogAppointmentDateView=dialogContentView.findViewById(R.id.agenda_export_appointment_date);
            dialogAppointmentTitleView=dialogContentView.findViewById(R.id.agenda_export_appointment_subject);

            dialogCheckboxView=dialogContentView.findViewById(R.id.agenda_export_choice_apply_to_all);
            dialogCheckboxView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_apply_to_all"));

            dialogChoiceGroup=(RadioGroup)dialogContentView.findViewById(R.id.agenda_export_user_action_group);

            TextView dialogOverwriteView=(TextView)dialogContentView.findViewById(R.id.agenda_export_choice_overwrite);
            dialogOverwriteView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_overwrite"));
            dialogReplaceId=dialogOverwriteView.getId();

            TextView dialogMakeCopyView= (TextView)dialogContentView.findViewById(R.id.agenda_export_choice_make_copy);
            dialogMakeCopyView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_make_copy"));
            dialogCopyId=dialogMakeCopyView.getId();

            TextView dialogSkipView=(TextView)dialogContentView.findViewById(R.id.agenda_export_choice_skip);
            dialogSkipView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_skip"));
        }
        // The reused view may still be attached to the previous dialog, and a view with a parent
        // cannot be added to another, so it is detached first.
        ViewGroup viewGroup=(ViewGroup)dialogContentView.getParent();
        if(viewGroup!=null)
            viewGroup.removeView(dialogContentView);
    }

    /**
     * Instances are queried over the appointment's own start-to-end range in epoch milliseconds,
     * then filtered to the same title, calendar and exact DTSTART and DTEND; the caller closes the
     * returned cursor, which may be null.
     */
    private Cursor getCursor(long calendarId, Appointment appointment) {
        long start = appointment.getBegin().getTime();
        long end = appointment.getEnd().getTime();

        // Run query
        Cursor cursor;
        ContentResolver cr = getContentResolver();

        // Construct the query with the desired date range.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);

        // Submit the query
        String selection = "((" + CalendarContract.Instances.TITLE + " = ?) AND (" + CalendarContract.Instances.CALENDAR_ID + " = ?) AND (" + CalendarContract.Instances.DTSTART + " = ?) AND (" + CalendarContract.Instances.DTEND + " = ?))";
        String[] selectionArgs = new String[]{appointment.getSubject(), Long.toString(calendarId), Long.toString(appointment.getBegin().getTime()), Long.toString(appointment.getEnd().getTime())};
        cursor = cr.query(builder.build(), INSTANCE_PROJECTION, selection, selectionArgs, null);
        return cursor;
    }

    /**
     * Inserts a new event into the chosen calendar with the device default time zone, which the
     * calendar provider requires for inserts, and counts it as processed.
     */
    private void addCalendarEntry(long calendarId, Appointment appointment) {
        long start = appointment.getBegin().getTime();
        long end = appointment.getEnd().getTime();

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, appointment.getSubject());
        values.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Events.DESCRIPTION, appointment.getDescription());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        cr.insert(CalendarContract.Events.CONTENT_URI, values);

        processedAppointmentsCount++;
    }

    /**
     * Title and times already match, so only location and description are written to the event
     * whose id getRecordStatus returned.
     */
    private void updateCalendarEntry(int potentialRowsAffected, Appointment appointment) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Instances.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Instances.DESCRIPTION, appointment.getDescription());

        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, potentialRowsAffected);
        getContentResolver().update(updateUri, values, null, null);

        processedAppointmentsCount++;
    }

    /**
     * Any insert or update gives the count message, skips alone give the skip message, otherwise
     * nothing changed; for example 3 inserts and 2 skips report 3.
     */
    private void displayResults() {
        String message;
        if (processedAppointmentsCount>0){
            message = String.format(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_appointments_processed_msg"), processedAppointmentsCount);
        } else if (processedAppointmentsCount == 0 && skippedAppointmentsCount > 0) {
            message = ResourceUtils.INSTANCE.getLocalizedString("export_agenda_skip_update_msg");
        }else {
            message=ResourceUtils.INSTANCE.getLocalizedString("export_agenda_no_update_msg");
        }
        Toaster.newInfoToast(this.getApplicationContext(), message).show();
        finish();
    }

    /**
     * Sentinels returned by getRecordStatus; any other value is an existing event id.
     */
    private static final class RecordStatus {
        static int NOT_FOUND = -1;
        static int EXACT_MATCH = 0;
    }

    /**
     * ALWAYS_PROMPT opens the dialog for each conflict; the other values apply the same action to
     * all later conflicts in the run.
     */
    private enum UserChoice { REPLACE_ALL, COPY_ALL, SKIP_ALL, ALWAYS_PROMPT }
}
