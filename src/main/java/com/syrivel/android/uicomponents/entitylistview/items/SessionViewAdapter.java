/*
 * Binds Session rows into list cells. When the list definition's actionName is "addToAgenda", each
 * cell's shortlist icon becomes an agenda toggle. onBindViewHolder attaches the click handler, and
 * ViewHolder.populate fills date, time, location and the paid badge, then colours the cell by
 * whether the session has ended. A click asks for login. It then either confirms and deletes the
 * agenda entry by the session's key, or shows the registration dialog and launches the add-event
 * screen for a result. Deletion flips the in-memory agenda flag and refreshes the list; a
 * successful add marks the entity to be refreshed on resume.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

public class SessionViewAdapter extends AbstractRecyclerViewAdapter {

    private final static String SUGGESTED_SESSION_LAYOUT = "suggestedSessionLayout";
    /**
     * Request code for the add-event screen; onResult checks it so that results for other requests
     * are ignored.
     */
    private static final int ADD_APPOINTMENT_FINISHED_REQUEST_CODE = 1501;

    private String actionName;

    public SessionViewAdapter(Context context, XMLNode definitionNode) {
        super(context, definitionNode, SUGGESTED_SESSION_LAYOUT);
        // A null or empty actionName attribute falls back to
        // DataListViewAttribute.ACTION_NAME_DEFAULT, so only an explicit "addToAgenda" turns on
        // the agenda toggle.
        actionName = getActionName(definitionNode.getAttribute("actionName"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows are cast to Session, matching getEntityClass. In agenda mode the listener is set
        // again on every bind, so a recycled holder acts on the id of the row it now shows.
        Session session = (Session) dataRows.get(position);

        if (isActionName("addToAgenda")) {
            setAddToAgendaClickListener(holder, session.getId());
        }
    }

    private class ViewHolder extends AbstractViewHolder {

        private TextView startDate;
        private TextView eventTime;
        private TextView location;
        private ImageView paid;
        /**
         * Captured from the layout before any colour is applied, so applyColorStyle can restore it
         * for a session without a subtitle colour after a recycled holder was tinted.
         */
        private ColorStateList locationDefaultColors;

        public ViewHolder(View itemView) {
            super(itemView);
            startDate = (TextView) itemView.findViewById(R.id.db_startdate);
            eventTime = (TextView) itemView.findViewById(R.id.db_eventtime);
            location = (TextView) itemView.findViewById(R.id.db_location);
            locationDefaultColors = location.getTextColors();
            paid = (ImageView) itemView.findViewById(R.id.db_free);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            Session session = (Session) entity;

            startDate.setText(DateUtils.INSTANCE.formatShortDayShortMonth(session.getStartDate()));
            String eventTimeText = DateUtils.INSTANCE.formatHourMinute(session.getStartDate()) + " - " + DateUtils.INSTANCE.formatHourMinute(session.getEndTime());
            eventTime.setText(eventTimeText);

            // Location is hidden with GONE rather than left blank, so a cell without one reserves
            // no space for it.
            if (StringUtils.isNotNullAndNotEmpty(session.getLocation())) {
                location.setText(session.getLocation());
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }

            paid.setVisibility(session.isFree() ? View.GONE : View.VISIBLE);

            if (isActionName("addToAgenda")) {
                // The icon follows the stored flag; after deleteEventsFromAgenda clears the flag
                // and notifies the adapter, this line draws the off icon.
                shortlistedView.setImageResource(session.existsInAgenda() ? ADD_TO_AGENDA_ON : ADD_TO_AGENDA_OFF);
            }

            applyColorStyle(entity);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            Session session = (Session) entity;
            EditionPackageResources instance = EditionPackageResources.Companion.getInstance();
            Date today = new Date();
            // A session counts as past once the current time is after its end time. Past cells get
            // fixed grey colours; upcoming cells get the normal styles with tone 6 for date and
            // time.
            if (today.after(session.getEndTime())) {
                backgroundView.setBackgroundResource(R.color.grey_ton1);
                name.setTextColor(ContextCompat.getColor(context, R.color.grey_ton8));
                startDate.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
                eventTime.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
            } else {
                backgroundView.setBackgroundResource(R.drawable.data_list_cell_background);
                name.setTextAppearance(context, R.style.SessionTitle);
                startDate.setTextAppearance(context, R.style.SessionSubtitle);
                startDate.setTextColor(instance.getTone6());
                eventTime.setTextAppearance(context, R.style.SessionSubtitle);
                eventTime.setTextColor(instance.getTone6());
            }

            // The base styling runs after the past/upcoming choice and before the overrides below,
            // so the session's own time colour and the entity's subtitle colour take precedence
            // over both.
            super.applyColorStyle(entity);

            if (!TextUtils.isEmpty(session.getTimeTextColor())) {
                int parseColor = ColorParser.parseColor(session.getTimeTextColor());
                startDate.setTextColor(parseColor);
                eventTime.setTextColor(parseColor);
            }

            String subtitleTextColor = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleTextColor)) {
                int parseColor = ColorParser.parseColor(subtitleTextColor);
                location.setTextColor(parseColor);
            } else {
                // Restores the layout's original colours so a reused holder does not keep a
                // previous row's subtitle colour.
                location.setTextColor(locationDefaultColors);
            }
        }

    }

    @Override
    public Class getEntityClass() {
        return Session.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_sessions;
    }

    private String getActionName(String attribute) {
        return TextUtils.isEmpty(attribute) ? DataListViewAttribute.ACTION_NAME_DEFAULT : attribute;
    }

    private boolean isActionName(String actionName) {
        return this.actionName.equals(actionName);
    }

    private void setAddToAgendaClickListener(AbstractViewHolder holder, final String entityId) {
        // Each click requires login first; onError leaves the cell unchanged.
        holder.shortlistedView.setOnClickListener(view -> LoginDSL.login(context, new LoginListener() {

            @Override
            public void onSuccess() {
                // The work is posted to the view's queue and the session is looked up again by id,
                // so it acts on the current data for that id. If no session is found, nothing
                // happens.
                view.post(() -> {
                    Session session = (Session) findEntityById(entityId);
                    if (session != null) {
                        if (session.existsInAgenda()) {
                            showDeleteDialog(session);
                        } else {
                            // The session is not in the agenda yet, so the registration dialog is
                            // shown; its callback passes the session id to addToAgenda.
                            SessionRegistrationDialogActivity.show(
                                    view,
                                    context,
                                    TargetType.SESSION,
                                    session.getId(),
                                    context -> addToAgenda(view, session.getId()));
                        }
                    }
                });
            }

            @Override
            public void onError() {
                // nothing to do
            }
        }));
    }

    private void addToAgenda(final View view, final String entityId) {
        Intent intent = GotoAgendaIntentConsumer.buildAddEventIntent(context, entityId);
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentUtils.startActivityForResult((FragmentActivity) view.getContext(), intent, ADD_APPOINTMENT_FINISHED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Only a matching request code together with RESULT_OK marks the entity for
                // refresh on resume; a cancelled add leaves the row as it was.
                if (requestCode == ADD_APPOINTMENT_FINISHED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    setClickedEntityToUpdateOnResume(entityId);
                }
            }
        });
    }

    private void showDeleteDialog(Session session) {
        // Yes deletes the entry and No only closes the dialog; all texts are looked up as
        // localized strings by key.
        DialogBuilderFactory
                .newAlertDialogBuilder(context)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("remove_event_from_agenda")).setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"),
                (dialog, which) -> deleteEventsFromAgenda(session))
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"), (dialog, which) -> {
                    // nothing to do
                }).create()
                .show();

    }

    /**
     * Removes the stored agenda entry by the session's key, then refreshes the reminders and
     * records a statistic. The in-memory flag is cleared after that, and notifyDataSetChanged lets
     * populate redraw the icon as off without reloading the data.
     */
    private void deleteEventsFromAgenda(Session session) {
        UserDataProvider.delete(context, session.getSherpaKey());
        AgendaService.updateAgendaReminders(context);
        sendStatDeleteSessionFromAgenda(session.getId());

        session.setInAgenda(false);
        notifyDataSetChanged();
    }

    private void sendStatDeleteSessionFromAgenda(final String id) {
        // Logged as a remove-appointment event under "Agenda", with the session data type and the
        // id.
        StatisticSender.send(context, EventStatType.REMOVE_APPOINTMENT,
                "Agenda",
                DataTypeEnum.SESSION.toString(), id);
    }
}
