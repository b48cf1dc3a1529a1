package com.syrivel.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** Usage events: recorded in the statistics database as the user opens pages, and none without consent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = Launcher.HostJobScheduler.class)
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
    public void nothingIsRecordedWhenTheUserRefusesStatistics() throws Exception {
        Activity page = new Launcher().run("click:policy_button_continue;back;open:openPage/exhibitorsMenu");
        assertEquals(0, stored(page).size());
    }

    private static List<StatisticEvent> stored(Activity activity) {
        return new DatabaseStatisticEventProvider(activity, StatisticsDataProviderFactory.getStatDatabase(activity)).getEvents(-1);
    }
}
