package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.TargetApiFilterRunner;

import java.util.EventListener;

/**
 * Shows one appointment as a coloured, clickable box placed at a given position and size inside a
 * container. `buildInto` fills the inflated item layout from the appointment and hands placement
 * to the `OverlayMarker` child, which holds all the visible content. A tap opens the appointment
 * through a broadcast and then tells the optional click listener. The notes text is shown only
 * while its view is tall enough for every line of the description, and this is checked both when
 * the view is built and after each later layout change.
 */
public class AppointmentView extends LinearLayout
        implements View.OnClickListener, View.OnCreateContextMenuListener {
    private Appointment currentAppointment;
    private OverlayMarker overlayLayout;
    private TextView notes;
    private AppointmentClickListener listener;

    public Appointment getCurrentAppointment() {
        return currentAppointment;
    }

    public AppointmentView(Context context) {
        super(context);
        this.overlayLayout = new OverlayMarker(this.getContext());
        this.overlayLayout.setContentView(R.layout.agenda_activity_list_item);
        this.addView(this.overlayLayout);
        // Decide on the notes again once a layout pass has given them their new height.
        this.overlayLayout.findViewById(R.id.agendaTextNotes).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (this.currentAppointment != null && this.notes != null)
                this.notes.setVisibility(this.canShowNote() ? VISIBLE : INVISIBLE);
        });
    }

    public void setOnAppointementClick(AppointmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // The overlay is a clickable child that gets touches before this view, so it needs the
        // same listener for touches on it to reach the caller.
        super.setOnTouchListener(onTouchListener);
        this.overlayLayout.setOnTouchListener(onTouchListener);
    }

    /**
     * Sets `notes`, so the layout-change check in the constructor does nothing until the first
     * build. The context menu comes from a long press on the overlay, not on this view.
     */
    private void prepareForAppointement(Appointment appointment, int dipWidth, int dipHeight) {
        this.currentAppointment = appointment;

        AgendaService.setBackgroundForEvent(this.overlayLayout, appointment.getType());
        this.overlayLayout.setClickable(true);
        this.overlayLayout.setOnClickListener(this);
        this.overlayLayout.setLongClickable(true);
        this.overlayLayout.setOnCreateContextMenuListener(this);

        setLayoutParams(new ViewGroup.LayoutParams(dipWidth, dipHeight));

        ((TextView) this.overlayLayout.findViewById(R.id.agendaTextViewTitle)).setText(appointment.getSubject());

        TextView location = (TextView) this.overlayLayout.findViewById(R.id.agendaTextViewLocation);
        location.setText(appointment.getLocation());
        // GONE when the location is empty, so the line takes no space in the box.
        location.setVisibility(StringUtils.isNotNullAndNotEmpty(appointment.getLocation()) ? VISIBLE : GONE);

        notes = (TextView) this.overlayLayout.findViewById(R.id.agendaTextNotes);
        notes.setText(appointment.getDescription());

        // The alpha is read from a string resource and parsed as a float, so that resource must
        // hold a number or `parseFloat` throws.
        this.setAlphaValue(Float.parseFloat(getContext().getString(R.string.agenda_appointment_alpha)));
    }

    public void setAlphaValue(float value) {
        float alpha = value;
        TargetApiFilterRunner.run(() -> this.overlayLayout.setAlpha(alpha), 11.0f);
    }

    public void buildInto(ViewGroup container, Appointment appointment, int dipLeftMargin, int dipTopMargin) {
        // Passes a width and height of 0 and uses the given values only as margins.
        this.buildInto(container, appointment, 0, 0, dipLeftMargin, dipTopMargin);
    }

    public void buildInto(ViewGroup container, Appointment appointment, int dipWidth, int dipHeight, int dipLeftMargin, int dipTopMargin) {
        this.prepareForAppointement(appointment, dipWidth, dipHeight);
        // `canShowNote` runs next against the notes' current height, which may not match the new
        // size until layout runs; INVISIBLE keeps the notes' space, unlike GONE.
        this.overlayLayout.coverUp(dipLeftMargin, dipTopMargin, dipWidth, dipHeight, container);
        this.notes.setVisibility(this.canShowNote() ? VISIBLE : INVISIBLE);

        this.invalidate();
    }

    private boolean canShowNote() {
        // Example: a line height of 20, a two-line description and paddings of 4 and 4 need 48
        // pixels, so a 50-pixel view shows the notes and a 40-pixel one hides them.
        int visibleTextSize = this.notes.getHeight();
        int requiredTextSize =
                this.notes.getLineHeight() * this.currentAppointment.getDescription().split("\n").length +
                        this.notes.getPaddingTop() +
                        this.notes.getPaddingBottom();

        return visibleTextSize >= requiredTextSize;
    }

    /**
     * Detaches this view from its parent when it has one; an unattached view is only hidden.
     */
    public void hide() {
        this.overlayLayout.hide();
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Meeting-connect appointments open a page addressed by their target ID; every other type
        // broadcasts the view-appointment intent for the appointment's ID. The listener is told in
        // both cases, after the broadcast.
        if (this.currentAppointment.getType() == Appointment.AgendaAppointmentType.MEETING_CONNECT)
            this.getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent("openPage/connectMeetingPage?id=meeting_" + this.currentAppointment.getTargetID(), getContext()));
        else
            this.getContext().sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(this.getContext(), this.currentAppointment.getId()));

        if (listener != null)
            listener.onAppointmentClick(this.currentAppointment);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        createContextMenu(menu);
    }

    public interface AppointmentClickListener extends EventListener {
        void onAppointmentClick(Appointment appointment);
    }
}
