package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.agenda.AddCustomAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddExhibitorActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity;
import com.syrivel.infrastructure.android.activity.agenda.ViewAppointmentActivity;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Handles the agenda broadcasts built by AgendaIntentFactory: add an appointment, view one, edit
 * one. Each opens the matching agenda screen with the broadcast extras.
 */
public class GotoAgendaIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(final String action, final Intent intent) {
        return AgendaIntentFactory.ADD_TO_AGENDA.equals(action)
                || AgendaIntentFactory.VIEW_APPOINTMENT.equals(action)
                || AgendaIntentFactory.EDIT_APPOINTMENT.equals(action);
    }

    @Override
    protected void doConsume(final Context context, final Intent intent) {
        final Intent activityIntent;
        switch (intent.getAction()) {
            case AgendaIntentFactory.ADD_TO_AGENDA:
                final AgendaAppointmentType type = AgendaAppointmentType.fromString(intent.getStringExtra(AgendaIntentFactory.EVENT_TYPE));
                activityIntent = new Intent(context, addActivityFor(type));
                break;
            case AgendaIntentFactory.VIEW_APPOINTMENT:
                activityIntent = new Intent(context, ViewAppointmentActivity.class);
                break;
            default:
                // The edit screen reads the appointment id under APPOINTMENT_ID.
                activityIntent = AgendaIntentFactory.buildGoToEditAppointmentIntent(context, intent.getStringExtra(AgendaIntentFactory.EVENT_ID));
                break;
        }
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(intent, activityIntent);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    /**
     * Intent of the screen that adds the session to the agenda, for an activity to start for a
     * result.
     */
    public static Intent buildAddEventIntent(final Context context, final String sessionId) {
        final Intent intent = new Intent(context, AddSessionActivity.class);
        intent.putExtra(AgendaIntentFactory.EVENT_ID, sessionId);
        intent.putExtra(AgendaIntentFactory.EVENT_TYPE, AgendaAppointmentType.SESSION.toString());
        return intent;
    }

    /**
     * Exhibitor and session appointments have their own screen; any other type is a custom
     * appointment.
     */
    private static Class<?> addActivityFor(final AgendaAppointmentType type) {
        switch (type) {
            case EXHIBITOR:
                return AddExhibitorActivity.class;
            case SESSION:
                return AddSessionActivity.class;
            default:
                return AddCustomAppointmentActivity.class;
        }
    }
}
