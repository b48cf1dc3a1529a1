/*
 * Turns navigation broadcasts into started activities. GO_TO_PREVIOUS_PAGE pops a page id from the
 * application's history, and GO_TO_CHAT opens chat for targetParameterValue. GO_TO is dispatched
 * on PAGE_KEY through an ordered series of case-insensitive comparisons leading to the note, map,
 * agenda, appointment-request, callback-request, search, survey or generic page screens. A missing
 * page key sends the user home through the startup decorators and reports an exception to the
 * application.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.startup.StartupIntentDecorator;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.SearchActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.List;

/**
 * Routes GO_TO and GO_TO_PREVIOUS_PAGE to the matching screen based on PAGE_KEY, and GO_TO_CHAT
 * to the chat screen.
 */
public class GotoPageIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(final String action, final Intent intent) {
        return "com.syrivel.android.intent.GO_TO".equals(action) || "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(action)
                || NavigationIntentFactory.GO_TO_CHAT.equals(action);
    }

    @Override
    protected void doConsume(final Context context, final Intent intent) {
        if("com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(intent.getAction())) {
            // The popped id skips the PAGE_KEY dispatch below and is not checked for null or
            // empty; it always opens the generic page activity.
            redirectOnPage(context, ATouchApplication.getInstance(context).popPreviousPageId(), intent) ;
        } else if (NavigationIntentFactory.GO_TO_CHAT.equals(intent.getAction())) {
            context.startActivity(NavigationIntentFactory.buildOpenChatIntent(context, intent.getStringExtra("targetParameterValue")));
        } else {
            final String pageId = intent.getStringExtra("PAGE_KEY");
            // Both null and "" take this branch, which sends the user home and reports the case.
            if (StringUtils.isNullOrEmpty(pageId)) {
                emergencyRedirectToHomePage(context, pageId);
            } else if (SmartActionType.OPEN_NOTE.action().equalsIgnoreCase(pageId)) {
                redirectToNoteDetail(context, intent);
            } else if (goingToMapModule(context, pageId)) {
                redirectOnMapModule(context, intent, pageId);
            } else if (context.getString(R.string.agenda_page_id).equalsIgnoreCase(pageId)) {
                redirectOnPersonalAgendaModule(context, intent, pageId);
            } else if (SmartActionType.REQUEST_APPOINTMENT.action().equalsIgnoreCase(pageId)) {
                redirectOnMeetingRequestModule(context, intent);
            } else if (SmartActionType.REQUEST_CALLBACK.action().equalsIgnoreCase(pageId)) {
                redirectOnCallbackRequestModule(context, intent);
            } else if (context.getString(R.string.search_result_menu_page_id).equalsIgnoreCase(pageId)) {
                redirectOnSearchActivityResult(context, intent.getStringExtra("query"));
            } else if (context.getString(R.string.survey_session_page_id).equalsIgnoreCase(pageId) || context.getString(R.string.survey_speaker_page_id).equalsIgnoreCase(pageId)) {
                // Survey pages need a network connection; when offline, only a toast is shown and
                // no navigation happens.
                if (NetworkHelper.isNetworkAvailable(context)) {
                    redirectOnPage(context, pageId, intent);
                } else {
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_SHORT).show();
                }
            } else {
                redirectOnPage(context, pageId, intent);
            }
        }

    }

    private void emergencyRedirectToHomePage(final Context context, final String pageId) {
        redirectToHomePage(context);
        // The message tells the two cases apart, for example "pageId is empty string in
        // broadcastedIntent".
        final String pageIdValue = pageId == null ? "null" : "empty string";
        final Exception exception = new GotoPageIntentConsumerException("pageId is " + pageIdValue + " in broadcastedIntent");
        final ATouchApplication application = ATouchApplication.getInstance(context);
        application.sendException(exception);
    }


    private void redirectToHomePage(final Context context) {
        final Intent intentGoToHome = NavigationIntentFactory.buildGoToHomePageIntent(context);
        // The home intent is wrapped by every startup decorator, and processIntent is called on
        // the outermost wrapper.
        decorateIntentWithStartupDecorators(context, intentGoToHome).processIntent(context);
    }

    private void redirectToNoteDetail(final Context context, final Intent intent) {
        context.startActivity(NoteIntentFactory.buildGoToNoteActivityIntent(context, intent));
    }

    private boolean goingToMapModule(final Context context, final String pageId) {
        // Example: with root map page id "R", page id "rHall3" matches the prefix regardless of
        // case, so it goes to the map module.
        return StringUtils.stringStartsWithInsensitivePrefix(pageId, context.getString(R.string.root_map_portrait_page_id));
    }

    private void redirectOnMapModule(final Context context, final Intent intent, final String pageId) {
        // Only the exact root map page id opens the generic page activity; any longer id is passed
        // whole to MapIntentFactory.
        if (context.getString(R.string.root_map_portrait_page_id).equalsIgnoreCase(pageId)) {
            redirectOnPage(context, pageId, intent);
        } else {
            context.startActivity(MapIntentFactory.buildGoToMapIntent(context, intent, pageId));
        }
    }

    private void redirectOnPersonalAgendaModule(final Context context, final Intent broadcastedIntent, final String pageId) {
        final Intent agendaIntent = new Intent(context, AgendaActivity.class);
        // Extras are copied before PAGE_KEY is set, so pageId takes precedence over any PAGE_KEY
        // the copy brings along.
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, agendaIntent);
        agendaIntent.putExtra("PAGE_KEY", pageId);
        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(agendaIntent);
    }

    private void redirectOnMeetingRequestModule(final Context context, final Intent broadcastedIntent) {
        final Intent agendaIntent = new Intent(context, AddRequestAppointment.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, agendaIntent);
        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(agendaIntent);
    }

    private void redirectOnCallbackRequestModule(final Context context, final Intent broadcastedIntent) {
        final Intent agendaIntent = new Intent(context, AddRequestCallback.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, agendaIntent);
        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(agendaIntent);
    }

    private void redirectOnSearchActivityResult(final Context context, final String query) {
        final Intent agendaIntent = new Intent(context, SearchActivity.class);
        // A null query is replaced by "", so the search screen always receives a non-null string.
        agendaIntent.putExtra("query", query != null ? query : "");
        agendaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(agendaIntent);
    }

    private void redirectOnPage(final Context context, final String pageId, final Intent broadcastedIntent) {
        final Intent intent = new Intent(context, PageFragmentActivity.class);
        // All broadcast extras are copied first. PAGE_KEY is then overwritten, which matters for
        // the previous-page case, where the popped id differs from the broadcast's own PAGE_KEY.
        intent.putExtras(broadcastedIntent);
        intent.putExtra("PAGE_KEY", pageId);
        intent.putExtra("TAB_ID_KEY", broadcastedIntent.getStringExtra("TAB_ID_KEY"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Runs after PAGE_KEY is set, so anything this copy writes takes precedence for sticky
        // intents.
        if (broadcastedIntent.getBooleanExtra("com.syrivel.intent.STICKY", false))
            NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        context.startActivity(intent);
    }

    private DecoratedIntent decorateIntentWithStartupDecorators(final Context context, final Intent baseIntent) {
        DecoratedIntent decoratedIntent = new BroadcastIntentDelegator(baseIntent);
        // Decorators are applied in list order, each wrapping the previous result, so the last one
        // is outermost. An empty list leaves the plain BroadcastIntentDelegator.
        final List<StartupIntentDecorator> decorators = PluginFactory.implementationsOf(StartupIntentDecorator.class);
        for (final StartupIntentDecorator decorator : decorators) {
            decoratedIntent = decorator.decorate(decoratedIntent, context);
        }
        return decoratedIntent;
    }

    /**
     * Created only to be passed to sendException when the page key is missing; it is not thrown.
     */
    private class GotoPageIntentConsumerException extends Exception {

        GotoPageIntentConsumerException(String message) {
            super(message);
        }
    }
}
