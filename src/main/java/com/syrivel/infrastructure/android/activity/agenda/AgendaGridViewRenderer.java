package com.syrivel.infrastructure.android.activity.agenda;

import android.view.ViewTreeObserver;

import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.utils.VirtualTable;
import com.syrivel.infrastructure.android.utils.VirtualTableCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import timber.log.Timber;

/**
 * Listens for global layout passes on the grid view, but rebuilds the appointment layout only
 * while requireLayout is set. The flag is raised by setView, setAppointments and invalidate, and
 * cleared by performLayout.
 */
public class AgendaGridViewRenderer implements ViewTreeObserver.OnGlobalLayoutListener {
    private final static int APPOINTMENT_PADDING = 1;
    private final static int MINUTES_IN_A_DAY = 24 * 60;
    private AgendaGridView gridView;
    private ViewTreeObserver gridViewVTO;
    private List<Appointment> allDayAppointments = new ArrayList<Appointment>();

    /**
     * Orders appointments by begin hour, then begin minute, both in local time. When those are
     * equal, the longer appointment comes first.
     */
    private class AppointmentComparator implements Comparator<Appointment> {
        @Override
        public int compare(Appointment appointmentA, Appointment appointmentB) {

            // First compare by same hour
            if (appointmentA.getBegin().getHours() != appointmentB.getBegin().getHours())
                return appointmentA.getBegin().getHours() > appointmentB.getBegin().getHours() ?
                        1 : -1;

            // Then by same minute
            if (appointmentA.getBegin().getMinutes() != appointmentB.getBegin().getMinutes())
                return appointmentA.getBegin().getMinutes() > appointmentB.getBegin().getMinutes() ?
                        1 : -1;

            // Lastly by duration
            // aka. Rule of the big guy first
            // A call-back request has no end: its duration is 0.
            Integer durationA = appointmentA.getMinutesDuration();
            Integer durationB = appointmentB.getMinutesDuration();
            // Operands are reversed so longer durations sort first, e.g. a 90 min and a 30 min
            // appointment both at 9:00 sort as 90 then 30.
            return durationB.compareTo(durationA);

        }
    }

    /**
     * One row per minute of the day, 1440 rows.
     */
    private VirtualTable<Appointment> layoutTable = new VirtualTable<Appointment>(MINUTES_IN_A_DAY);
    private List<VirtualTableCell<Appointment>> appointmentCells = new ArrayList<>();
    private Boolean requireLayout = true;
    private Boolean appointmentsChanged = false;
    private int minAppointmentDurationSize = 60;

    @Override
    public void onGlobalLayout() {
        // This fires on every layout pass, so the flag keeps it from rebuilding each time.
        if (gridView != null && getRequireLayout()) {
            //Gathers appointments based on the table grid constraint.
            //Meaning that overlapping events on minute content or occurring at the same time can
            // differed
            prepareLayout();

            //Performs layout in taking into account the visible data row span and constraints.
            //e.g. :
            //  Using the previous table constraint.
            //  Assuming the cell hight is 20dp and the cell per column is 2,
            //  Then if an item is > 20dp, it will use the next cell to set it's height.
            performLayout();
        }
    }

    public interface LayoutListener {
        void OnPrepareLayout(AgendaGridViewRenderer context);

        void OnPerformLayout(AgendaGridViewRenderer context);
    }

    private LayoutListener layoutListener;
    private AgendaDay day;
    private List<Appointment> appointments;

    public AgendaGridViewRenderer(int minAppointmentDurationSize) {
        this.minAppointmentDurationSize = minAppointmentDurationSize;
    }

    public AgendaGridView getGridView() {
        return gridView;
    }

    public void setView(AgendaGridView gridView) {
        // A dead ViewTreeObserver throws when used, so removal is only tried while it is alive.
        if (gridViewVTO != null) {
            if (!gridViewVTO.isAlive() && this.gridView != null) {
                gridViewVTO = this.gridView.getViewTreeObserver();
            }
            if (gridViewVTO.isAlive()) {
                gridViewVTO.removeGlobalOnLayoutListener(this);
            }
            gridViewVTO = null;
        }

        if (gridView != null) {
             gridView.setZoomListener(null);
        }

        this.gridView = gridView;

        if (gridView != null) {
            gridViewVTO = gridView.getViewTreeObserver();
            gridViewVTO.addOnGlobalLayoutListener(this);

            // Zoom re-runs performLayout directly, reusing the cells built by the last
            // prepareLayout.
            gridView.setZoomListener(zoomLevel -> {
                this.performLayout();
            });
        }

        this.invalidate();
    }

    public AgendaDay getDay() {
        return day;
    }

    public void setDay(AgendaDay day) {
        this.day = day;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public Boolean getRequireLayout() {
        return requireLayout;
    }

    public void invalidate() {
        this.requireLayout = true;
    }

    public List<Appointment> getAppointments() {
        return this.appointments;
    }

    private void releaseCells() {
        this.layoutTable.releaseCells();
        this.appointmentCells.clear();
    }

    /**
     * The list is sorted in place on the next prepareLayout, so the caller's list gets reordered.
     */
    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
        this.appointmentsChanged = true;
        this.invalidate();
    }


    private void prepareLayout() {
        if (layoutListener != null)
            layoutListener.OnPrepareLayout(this);

        // A full rebuild of cells and the all-day list only happens after setAppointments. Other
        // passes just report counts.
        if (this.appointmentsChanged) {
            this.appointmentsChanged = false;

            Timber.d("prepareLayout : full");

            this.allDayAppointments.clear();
            Collections.sort(this.appointments, new AppointmentComparator());
            this.releaseCells();
            Calendar beginDate = Calendar.getInstance();

            // From the main list, remove all days events and prepare layout for those that will
            // be displayed in grid
            for (Appointment appointment : this.appointments) {
                // Goes to the all-day list if it lasts at least 1440 minutes or ends on another
                // calendar day. For example, 23:00 to 01:00 goes there despite lasting only 120
                // minutes.
                if (appointment.getMinutesDuration() >= MINUTES_IN_A_DAY ||
                        (appointment.getEnd() != null &&
                                !DateUtils.isSameDay(appointment.getBegin(), appointment.getEnd()))) {
                    this.allDayAppointments.add(appointment);
                } else {
                    int minutesDuration = appointment.getMinutesDuration();
                    beginDate.setTime(appointment.getBegin());
                    // The row is the minute of the day, e.g. 9:30 gives 570. The span is the
                    // duration raised to minAppointmentDurationSize, minus one, so with a minimum
                    // of 60 a 20 min appointment spans 59.
                    this.appointmentCells.add(this.layoutTable.addToRow(
                            beginDate.get(Calendar.HOUR_OF_DAY) * 60 + beginDate.get(Calendar.MINUTE),
                            appointment, (minutesDuration < minAppointmentDurationSize ? minAppointmentDurationSize : minutesDuration) - 1));
                }
            }
        }

        if (gridView != null) {
            // This count covers both timed and all-day appointments, since both come from
            // this.appointments.
            gridView.setAppointmentViewCount(this.appointments != null ? this.appointments.size() : 0);
            gridView.setAllDayEventCount(this.allDayAppointments.size());
        }
    }

    private void buildAppointmentIntoView(final AppointmentView appointmentView, final Appointment appointment, int appIndex, int appTotal) {
        // Position height of the item based on the hour and minutes
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(appointment.getBegin());
        int hour = beginDate.get(Calendar.HOUR_OF_DAY);

        // Pixel offset of the begin minute within its hour row, e.g. row height 120 and minute 15
        // give 30.
        int currentViewSize = (int) (gridView.getRowHeight() * (appointment.getBegin().getMinutes() / 60.0));
        currentViewSize = getMinimunHeight(hour, currentViewSize);

        // Cut the heightly attribute of the appointment into sub-cells when above max hour height
        int durationRemaining = getDurationLeft(beginDate, appointment.getMinutesDuration());
        // Each whole hour adds one row height. A remainder adds a proportional height plus 1
        // pixel. A result of zero or less adds nothing.
        while (durationRemaining > 0) {
            if (durationRemaining >= 60) {
                // Add 60m to current view size
                currentViewSize += gridView.getRowHeight();
                durationRemaining -= 60;
            } else {
                // Add the amount of minutes remaining converted to pixel
                currentViewSize = (int) (currentViewSize + gridView.getRowHeight() * (durationRemaining / 60.0)) + 1;
                durationRemaining = 0;
            }
        }

        // If there is more than one appointment in the cell, make the width x number of appointment
        // The offset of the margin is also apply between each appointment
        // Get the total width from the row header and the day header
        int totalWidth = (gridView.getRowContentWidth(hour) / appTotal) - ((APPOINTMENT_PADDING) * (appTotal + 1));

        // Calculate the offset of the column from the header row width and day header depending on the right
        // slot.
        int windowPosition =gridView.getTableRowHeaderWidth() +
                              (APPOINTMENT_PADDING +
                              (gridView.getRowContentWidth(hour) / appTotal) * appIndex + (appIndex * APPOINTMENT_PADDING));

        // One full row height per hour before the begin hour. Padding and the minute offset are
        // added in the call below.
        int topPosition = 0;
        for (int h = 0; h < appointment.getBegin().getHours(); h++)
            topPosition += gridView.getRowHeight();

        appointmentView.buildInto(gridView.getMainFrame(), appointment,
                totalWidth, currentViewSize,
                windowPosition, topPosition + APPOINTMENT_PADDING + (int) (gridView.getRowHeight() * (appointment.getBegin().getMinutes() / 60.0)));
    }

    private int getMinimunHeight(int hour, int currentViewSize) {
        // Row content height 100 with a minimum of 60 minutes gives 100 - currentViewSize - 1.
        return ((gridView.getRowContentHeight() *
                minAppointmentDurationSize) / 60) - currentViewSize - 1;
    }

    private int getDurationLeft(Calendar beginDate, int minutesDuration) {
        return (minutesDuration < minAppointmentDurationSize ? minAppointmentDurationSize : minutesDuration) -
                (minAppointmentDurationSize - beginDate.get(Calendar.MINUTE));
    }

    private void performLayout() {
        // Cleared before views are built, so layout passes caused by these view changes do not
        // rebuild again.
        this.requireLayout = false;
        if (layoutListener != null) {
            layoutListener.OnPerformLayout(this);
        }

        // View i pairs with cell i. All-day views take the indices after the timed ones.
        for (int i = 0; i != this.appointmentCells.size(); i++) {
            VirtualTableCell<Appointment> appointmentCell = this.appointmentCells.get(i);
            this.buildAppointmentIntoView(
                    gridView.getAppointmentView(i),
                    appointmentCell.getValue(),
                    appointmentCell.getIndex(),
                    appointmentCell.getOwner().getCellCount());
        }

        // Add the all day events to the right markup
        for (int i = 0; i != this.allDayAppointments.size(); i++) {
            // Each all-day appointment goes into its own holder, using the width of row 0 and one
            // row content height.
            gridView.getAppointmentView(this.appointmentCells.size() + i).buildInto(
                    gridView.getAllDayAppointmentHolder(i),
                    this.allDayAppointments.get(i),
                    gridView.getRowContentWidth(0),
                    gridView.getRowContentHeight(),
                    0,
                    APPOINTMENT_PADDING);
        }

        gridView.refreshNowMarkup();
    }
}
