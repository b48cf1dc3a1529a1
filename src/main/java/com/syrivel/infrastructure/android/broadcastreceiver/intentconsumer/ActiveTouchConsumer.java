/*
 * Handles the six activ_touch broadcast actions. Login only shows a toast, logout ends any session
 * and starts the home activity, and add-note opens a note screen in a new task. Shortlist, agenda
 * and booth actions are passed to helpers that broadcast or start follow-up screens. doConsume
 * catches any Throwable from the synchronous branches, logs it and broadcasts a go-to-home intent.
 * The shortlist work runs on its own thread and handles its own failures, ending with its own
 * go-to-home broadcast.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import timber.log.Timber;

public class ActiveTouchConsumer extends AbstractIntentConsumer {

    /**
     * Values of the activ_touch_appointment_type extra read by openAgendaForm: "1" and "2" both
     * build an exhibitor agenda intent carrying the request date, "3" builds a session intent
     * without a date, and "0" builds an other-appointment intent.
     */
    public static final String OPTION_EXHIBITOR = "1";
    public static final String OPTION_SESSION = "3";
    public static final String OPTION_EXHIBITOR_REQUEST = "2";
    private static final String OPTION_OTHER = "0";

    @Override
    protected boolean canConsumeAction(final String action, final Intent intent) {
        // Must stay in step with the switch in doConsume: an action accepted here but missing
        // there would be reported as consumed, stop the chain, and do nothing.
        return "com.syrivel.android.intent.activ_touch_login".equals(action)
                || "com.syrivel.android.intent.activ_touch_logout".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_note".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_short_list".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_agenda_appointment".equals(action)
                || "com.syrivel.android.intent.activ_touch_view_booth".equals(action);

    }

    @Override
    protected void doConsume(final Context context, final Intent intent) {
        try {
            final String action = intent.getAction();
            // The action matched one of the literals in canConsumeAction, so it is non-null here
            // and exactly one case runs.
            switch (action) {
                case "com.syrivel.android.intent.activ_touch_login":
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("login_accessible_just_from_login"), Toast.LENGTH_SHORT).show();
                    break;
                case "com.syrivel.android.intent.activ_touch_logout":
                    final LoginProvider provider = LoginService.createProvider(context);
                    // The home activity is started whether or not a user was logged in.
                    if (provider.isLogged()) provider.logout();
                    context.startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(context));
                    break;
                case "com.syrivel.android.intent.activ_touch_add_note":
                    final Intent noteIntent = NoteIntentFactory.buildAddNoteIntent(context, intent);
                    // OR-ing keeps any flags the factory set. NEW_TASK lets a non-activity context
                    // start the screen, and NO_HISTORY and EXCLUDE_FROM_RECENTS keep the note
                    // screen out of the back stack and the recents list.
                    noteIntent.setFlags(noteIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(noteIntent);
                    break;
                case "com.syrivel.android.intent.activ_touch_add_short_list":
                    addToShortlist(context, intent);
                    break;
                case "com.syrivel.android.intent.activ_touch_add_agenda_appointment":
                    openAgendaForm(context, intent);
                    break;
                case "com.syrivel.android.intent.activ_touch_view_booth":
                    viewBooth(context, intent);
                    break;
            }
        } catch (final Throwable e) {
            // Catching Throwable also covers Errors; any failure in the synchronous branches ends
            // with the user being sent to the home page.
            Timber.w(e, "Unable to process action ");
            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
        }
    }

    /**
     * Example: type "2" with targetParameterValue "42" builds an exhibitor agenda intent for "42"
     * and copies activ_touch_request_info_date onto it. A missing or unknown type returns without
     * broadcasting anything.
     */
    private void openAgendaForm(final Context context, final Intent intent) {
        final String appointmentType = intent.getStringExtra("activ_touch_appointment_type");
        final Intent agendaIntent;
        if (OPTION_EXHIBITOR.equals(appointmentType)) {
            agendaIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, intent.getStringExtra("targetParameterValue"));
            agendaIntent.putExtra("activ_touch_request_info_date", intent.getStringExtra("activ_touch_request_info_date"));
        } else if (OPTION_SESSION.equals(appointmentType)) {
            agendaIntent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, intent.getStringExtra("targetParameterValue"));
        } else if (OPTION_EXHIBITOR_REQUEST.equals(appointmentType)) {
            agendaIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, intent.getStringExtra("targetParameterValue"));
            agendaIntent.putExtra("activ_touch_request_info_date", intent.getStringExtra("activ_touch_request_info_date"));
        } else if (OPTION_OTHER.equals(appointmentType)) {
            agendaIntent = AgendaIntentFactory.buildAddOtherToAgendaIntent(context);
            agendaIntent.putExtra("activ_touch_request_info_date", intent.getStringExtra("activ_touch_request_info_date"));
        } else {
            /*
             * Invalid choice no ACTION
             */
            return;
        }
        // Every agenda intent built above gets this extra, whose value repeats its key. The intent
        // is then broadcast rather than started as an activity.
        agendaIntent.putExtra("activ_touch_request_go_home", "activ_touch_request_go_home");
        context.sendBroadcast(agendaIntent);
    }

    /**
     * Adds the entity to the shortlist on a background thread, or
     * redirects to the login required page if the user is not logged.
     */
    private void addToShortlist(final Context context, final Intent intent) {
        // Runs on its own thread, so exceptions here bypass the catch in doConsume. A non-numeric
        // entity id is logged here and falls back to the home page.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // When no user is logged in, the shortlist extras are ignored and the user goes to
                // the login-required page with a toast instead of the home page.
                if (!LoginService.isUserLogged(context)) {
                    final Intent loginIntent = NavigationIntentFactory.buildGoToLoginPageIntent(context);
                    goToPage(context, context.getString(R.string.login_required_page_id), loginIntent, ResourceUtils.INSTANCE.getLocalizedString("login_required"));
                } else {
                    final String entityType = intent.getStringExtra("activ_touch_shortlist_entity_type");
                    final String type = intent.getStringExtra("activ_touch_shortlist_added_by");
                    final String entityId = intent.getStringExtra("activ_touch_shortlist_entity_id");
                    // The TargetType.NONE check below relies on fromString returning NONE for a
                    // type it does not accept.
                    final TargetType targetType = TargetType.fromString(entityType);

                    // If the type, the id or a usable target type is missing, nothing happens: no
                    // insert, no statistic and no navigation.
                    if (entityType != null && entityId != null && targetType != TargetType.NONE) {
                        final int id;
                        try {
                            id = Integer.parseInt(entityId);
                        } catch (final NumberFormatException e) {
                            Timber.w(e, "Unable to process action ");
                            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
                            return;
                        }
                        // Duplicates are skipped: an already shortlisted entity is not inserted
                        // again and no statistic is sent, but the user is still sent home below.
                        if (!ShortListService.isShortlisted(context, id, targetType)) {
                            StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, entityType.toLowerCase(), entityId);
                            // A null or "0" added_by value stores the entry as "regular"; any
                            // other value, such as "1", stores it as "by qr scan".
                            if (type != null && !type.equals("0")) {
                                UserDataProvider.insert(context, new ShortList(id, targetType, "by qr scan"));
                            } else {
                                UserDataProvider.insert(context, new ShortList(id, targetType, "regular"));
                            }
                        }
                        context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
                    }
                }
            }
        };

        // A new thread is started per intent. Only the start call itself is inside doConsume's try
        // block.
        new Thread(runnable).start();
    }

    /**
     * Example: if the root map page id is "R" and the booth's hall is "Hall3", pageKey becomes
     * "RHall3", which differs from "R", so the map activity starts for "Hall3" with the booth's
     * foreign id. With a null or empty hall name, pageKey stays "R" and a go-to-page broadcast is
     * sent instead.
     */
    private void viewBooth(final Context context, final Intent intent) {
        final String id = intent.getStringExtra("activ_touch_view_booth_id");
        final StringBuilder pageKey = new StringBuilder();
        pageKey.append(context.getString(R.string.root_map_portrait_page_id));
        final SQLiteQuery sqlReq = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_exhibit_hall_name);
        // Both queries bind the same booth id extra to :id as a raw parameter.
        sqlReq.addRawParam(":id", id);
        final String exhibitHallName = sqlReq.execForString();

        final SQLiteQuery sqlReqForeignId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_booth_foreignid_from_id);
        sqlReqForeignId.addRawParam(":id", id);
        // The foreign id is queried even when the root-page branch below does not use it.
        final String foreignId = sqlReqForeignId.execForString();
        if (StringUtils.isNotNullAndNotEmpty(exhibitHallName)) {
            pageKey.append(exhibitHallName);
        }

        // Since a non-empty hall name always lengthens pageKey, this equality holds only when no
        // hall name was found.
        if (context.getString(R.string.root_map_portrait_page_id).equals(pageKey.toString())) {
            context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, pageKey.toString()));
        } else {
            final Intent intentMapForeignId = MapIntentFactory.buildGoToMapIntent(context, exhibitHallName);
            intentMapForeignId.putExtra("targetParameterValue", foreignId);
            context.startActivity(intentMapForeignId);
        }
    }

    /**
     * Opens the given page and shows the given text as a toast.
     *
     * @param context       the context
     * @param pageId        the page id
     * @param baseIntent    the intent to redirect on
     * @param textToDisplay the toast text
     */
    private void goToPage(final Context context, final String pageId, final Intent baseIntent, final String textToDisplay) {
        final Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra("PAGE_KEY", pageId);
        // setFlags replaces all flags. NEW_TASK is needed because the context here is not
        // necessarily an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras from baseIntent are copied only when it carries the sticky flag; otherwise
        // baseIntent contributes nothing to the started intent.
        if (baseIntent.getBooleanExtra("com.syrivel.intent.STICKY", false))
            NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(baseIntent, intent);
        intent.putExtra("com.syrivel.android.toast_page_activity", textToDisplay);
        context.startActivity(intent);
    }
}
