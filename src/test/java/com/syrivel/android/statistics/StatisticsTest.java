package com.syrivel.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.sender.JSONStatisticEventSerializer;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** Usage events: recorded in the statistics database as the user opens pages, and none without consent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticsTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        // the next run's app gets a bus of its own, without this run's observers
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
        // the statistics database is kept open across the app's runs in this process
        new DatabaseStatisticEventProvider(RuntimeEnvironment.getApplication(), StatisticsDataProviderFactory.getStatDatabase(RuntimeEnvironment.getApplication())).eraseAll();
    }

    @Test
    public void pagesTheUserOpensAreRecordedWithTheirOrigin() throws Exception {
        Activity page = new Launcher().run("click:policy_checkbox_app_container;click:policy_button_continue;back;open:openPage/exhibitorsMenu");
        List<String> recorded = new ArrayList<>();
        for (StatisticEvent event : stored(page)) {
            recorded.add(event.getAction() + " " + event.getActionFrom() + " " + event.getActionParameter1());
        }
        // the page observer gives each page its origin, the session observer the time to interactive
        assertTrue(recorded.toString(), recorded.contains("openPage mainMenu exhibitorsMenu"));
        assertTrue(recorded.toString(), recorded.contains("timeToInteractive Application " + stored(page).get(0).getActionParameter1()));
        List<StatisticEvent> events = stored(page);
        assertEquals(ContainerPreferencesKt.getSessionId(page), events.get(events.size() - 1).getSessionId());
    }

    @Test
    public void slidesAndTheActiveSessionTimeAreRecorded() throws Exception {
        // the user leaves the app from its home page, confirming the exit
        new Launcher().run("click:policy_checkbox_app_container;click:policy_button_continue;back;open:openPage/widgetsMenu;wait:6;back;back;click:button1");
        List<String> recorded = new ArrayList<>();
        for (StatisticEvent event : stored(RuntimeEnvironment.getApplication())) {
            recorded.add(event.getAction() + " " + event.getActionFrom() + " " + event.getActionParameter1());
        }
        // the tab page's first slide stands for the page; moving between the app's screens (the splash
        // screen included) ends no session, leaving the app gives the time since it came to the front
        assertTrue(recorded.toString(), recorded.contains("openPage mainMenu widgetsLists"));
        String session = recorded.get(recorded.size() - 1);
        assertTrue(recorded.toString(), session.startsWith("trackUserSessions sessionStart "));
        assertEquals(recorded.toString(), 1, recorded.stream().filter(r -> r.startsWith("trackUserSessions ")).count());
        assertTrue(session, Long.parseLong(session.substring(session.lastIndexOf(' ') + 1)) >= 6000);
    }

    @Test
    public void nothingIsRecordedWhenTheUserRefusesStatistics() throws Exception {
        Activity page = new Launcher().run("click:policy_button_continue;back;open:openPage/exhibitorsMenu");
        assertEquals(0, stored(page).size());
    }

    @Test
    public void storedEventsAreSentToTheServerAndRemoved() throws Exception {
        Activity page = new Launcher().run("click:policy_checkbox_app_container;click:policy_button_continue;back;open:openPage/exhibitorsMenu;wait:900");
        assertEquals(0, stored(page).size());
        // what the server (the app's server address) lists for the show
        String server = page.getString(R.string.container_url).replace("container/", "stats-report/");
        String received = IOUtils.toString(new URL(server + ContainerCore.INSTANCE.getEditionCode()), StandardCharsets.UTF_8);
        assertTrue(received, received.contains("\\\"action_parameter1\\\":\\\"exhibitorsMenu\\\""));
    }

    @Test
    public void storedEventsAreSerializedAndOnlyTheSentOnesRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContainerPreferencesKt.setDeviceUuid(context, "device-1");
        DatabaseStatisticEventProvider provider = new DatabaseStatisticEventProvider(context, StatisticsDataProviderFactory.getStatDatabase(context));
        provider.pushEvent(event("openPage", "mainMenu", null));
        provider.pushEvent(event("doSearch", "exhibitorsMenu", "user-7"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JSONStatisticEventSerializer(context).serialize(provider.getEvents(DatabaseStatisticEventProvider.ALL_RECORDS), out);
        JSONArray sent = new JSONObject(out.toString("UTF-8")).getJSONArray("stat_events");
        assertEquals(2, sent.length());
        assertEquals("openPage", sent.getJSONObject(0).getString("action"));
        assertEquals("mainMenu", sent.getJSONObject(0).getString("action_from"));
        assertEquals("device-1", sent.getJSONObject(0).getString("udid"));
        assertEquals("user-7", sent.getJSONObject(1).getString("user_id"));

        // an event stored while the first one was being sent stays for the next upload
        provider.erase(1);
        List<StatisticEvent> left = provider.getEvents(DatabaseStatisticEventProvider.ALL_RECORDS);
        assertEquals(1, left.size());
        assertEquals("doSearch", left.get(0).getAction());
    }

    private static StatisticEvent event(String action, String from, String userId) {
        StatisticEvent event = new StatisticEvent();
        event.setAction(action);
        event.setActionFrom(from);
        event.setUserId(userId);
        return event;
    }

    private static List<StatisticEvent> stored(Context context) {
        return new DatabaseStatisticEventProvider(context, StatisticsDataProviderFactory.getStatDatabase(context)).getEvents(-1);
    }
}
