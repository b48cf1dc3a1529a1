package com.syrivel.infrastructure.android.activity.agenda;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

/**
 * Drives a date field and a time field found inside a wrapping view and keeps the chosen moment as
 * separate year, month, day, hour and minute fields. Tapping either field opens a date or time
 * dialog built from those fields. The dialog result is written back, the matching text is redrawn,
 * and the change listener is told. The constructor must look up the text views through
 * `setEnabled` before `setDate` writes to them.
 */
public class DateTimePickerView extends LinearLayout {

    private TextView dateEdit;
    private TextView timeEdit;
    private Boolean isReadOnly = false;
    private Date minDate;
    private Date maxDate;
    private DateChangedListener listener;
    private View parentView;

    public DateTimePickerView(View view) {
        super(view.getContext());
        this.parentView = view;
        initEditControls();
        initDefaultDate();
    }

    /**
     * Selectors for `createDialog`; any other ID makes it return null.
     */
    private final int DATE_DIALOG_ID = 1;
    private final int TIME_DIALOG_ID = 2;


    public void setOnDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }

    private void fireEventDateChanged() {
        if (this.listener != null) {
            this.listener.onDateChanged(getDate());
        }
    }

    private void initDefaultDate() {
        setDate(new Date());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hides or shows the wrapping view too, since that view holds the visible fields.
        this.parentView.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The fields are found again on each call, so this also sets them up when the constructor
        // runs it.
        dateEdit = (TextView) this.parentView.findViewById(R.id.dateTimePickerEditDate);
        timeEdit = (TextView) this.parentView.findViewById(R.id.dateTimePickerEditTime);

        if (enabled) {
            // The read-only flag is checked at tap time, so a read-only picker ignores taps even
            // if it is enabled again later.
            dateEdit.setOnClickListener(view -> {
                if (!isReadOnly) {
                    createDialog(DATE_DIALOG_ID).show();
                }
            });
            timeEdit.setOnClickListener(view -> {
                if (!isReadOnly) {
                    createDialog(TIME_DIALOG_ID).show();
                }
            });
        } else {
            dateEdit.setOnClickListener(null);
            timeEdit.setOnClickListener(null);
        }

        dateEdit.setEnabled(enabled);
        timeEdit.setEnabled(enabled);
    }

    private void initEditControls() {
        setEnabled(true);
    }

    private int year;
    /**
     * A zero-based month, as `Calendar.MONTH` and the date dialog both use.
     */
    private int month;
    private int day;

    /**
     * Hour of the day from 0 to 23.
     */
    private int hour;
    private int minute;

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;

                    // Merges the picked day with the current hour and minute before checking the
                    // bounds. Example: with a minimum of the 5th at 10:00 and a current time of
                    // 09:00, picking the 5th gives 09:00, which is too early, so the value becomes
                    // the 5th at 10:00 and both fields are redrawn.
                    Date selectedDate = getDate();
                    if (minDate != null && minDate.after(selectedDate)) {
                        // The flag is false here so the listener is told only once, by the call
                        // below.
                        setDate(minDate, false);
                    } else if (maxDate != null && selectedDate.after(maxDate)) {
                        setDate(maxDate, false);
                    } else {
                        updateDateDisplay();
                    }
                    fireEventDateChanged();
                }
            };

    private TimePickerDialog.OnTimeSetListener  timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    hour = selectedHour;
                    minute = selectedMinute;
                    // Time picks are not checked against the minimum or maximum date.
                    updateStartTimeDisplay();
                    fireEventDateChanged();
                }
            };

    public Date getDate() {
        // Starts from the current moment and overwrites every field down to the millisecond, so
        // equal picks give equal dates.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public void setDate(Date date) {
        setDate(date, true);
    }

    /**
     * Splits the date into fields in the default time zone and redraws both fields; no bounds are
     * applied here.
     */
    public void setDate(Date date, Boolean fireEventFlag) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        updateDateDisplay();
        updateStartTimeDisplay();
        if (fireEventFlag) {
            fireEventDateChanged();
        }
    }

    private void updateStartTimeDisplay() {
        timeEdit.setText(DateUtils.INSTANCE.formatHourMinute(new GregorianCalendar(year, month, day, hour, minute, 0).getTime()));
    }

    private void updateDateDisplay() {
        dateEdit.setText(DateUtils.INSTANCE.formatShortDayShortMonth(new GregorianCalendar(year, month, day).getTime()));
    }

    public interface  DateChangedListener extends EventListener {
        void onDateChanged(Date date);
    }

    public void setReadOnly(Boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
        // Turning read-only off also re-enables the fields and their tap handlers.
        setEnabled(!isReadOnly);
    }

    public Dialog createDialog(int id) {
        // Each dialog starts from the stored fields and uses the device's default theme; the time
        // dialog shows a 12-hour clock.
        if (id == DATE_DIALOG_ID)
            return new DatePickerDialog(ProgressDialogUtil.getDefaultDeviceTheme(getContext()),dateSetListener, year, month, day);
        else if  (id == TIME_DIALOG_ID)
            return new TimePickerDialog(ProgressDialogUtil.getDefaultDeviceTheme(getContext()), timeSetListener, hour, minute, false);

        return null;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        // Used only when a date is picked in the dialog, not by `setDate` or by time picks.
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }
}
