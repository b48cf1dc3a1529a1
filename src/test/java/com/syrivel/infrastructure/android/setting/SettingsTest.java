/*
 * Drives the app with Launcher scripts to check the settings screen and its sections, the privacy
 * screen's statistics switch, and the location and notification permission pages. Launcher.run
 * starts the app and plays a script, and step plays one more command; both return the activity
 * left on top. The statistics test counts the events in the statistics database before and after
 * opening pages. After each test, Koin is stopped and the static event bus is replaced, so that
 * every test starts a clean app.
 */
package com.syrivel.infrastructure.android.setting;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.squareup.otto.Bus;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.plugin.pushnotification.preferences.PushPreferencesActivity;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.NotificationPermissionActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicySettingsActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** Settings and its sections, the privacy settings and the permission page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context so the next test's Launcher can start its own.
        GlobalContext.INSTANCE.stopKoin();
        // the next run's app gets a bus of its own, without this run's observers
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void settingsShowAboutSyncAgendaAndEachPluginSection() throws Exception {
        Launcher launcher = new Launcher();
        // The policy screen's continue button has to be clicked first, or the settings screen
        // can't be reached.
        Activity settings = launcher.run("click:policy_button_continue;open:showsettings");
        assertEquals(SettingsActivity.class, settings.getClass());
        String shown = texts(settings.getWindow().getDecorView());
        // The whole visible text is the failure message, so a missing entry shows what the screen
        // actually held.
        assertTrue(shown, shown.contains("Version 1.0") && shown.contains("Update my data now") && shown.contains("Agenda reminders"));

        // Each step returns the activity now on top, and the back steps in between return to
        // settings before the next entry is opened.
        assertEquals(AgendaSettingsActivity.class, launcher.step("click:notification_agenda_preference_key").getClass());
        launcher.step("back");
        assertEquals(PushPreferencesActivity.class, launcher.step("click:push_preference_key").getClass());
        launcher.step("back");
        assertEquals(PolicySettingsActivity.class, launcher.step("click:policy_preference_key").getClass());
    }

    @Test
    public void theStatisticsSwitchOfThePrivacySettingsStartsAndStopsRecording() throws Exception {
        Launcher launcher = new Launcher();
        Activity privacy = launcher.run("click:policy_button_continue;open:showsettings;click:policy_preference_key");
        // On a new install the statistics permission is off until the privacy checkbox is ticked.
        assertFalse(PolicyManager.hasPermissionStats(privacy));

        launcher.step("click:policy_preference_checkbox_app_user_information_key");
        assertTrue(PolicyManager.hasPermissionStats(privacy));
        // With the permission on, opening a page has to store at least one statistic event.
        launcher.step("open:openPage/exhibitorsMenu");
        assertTrue(stored(privacy).size() > 0);

        // Settings and then the privacy screen are reopened so the same checkbox can be clicked
        // again, which turns the permission back off.
        launcher.step("open:showsettings");
        launcher.step("click:policy_preference_key");
        launcher.step("click:policy_preference_checkbox_app_user_information_key");
        assertFalse(PolicyManager.hasPermissionStats(privacy));
        // The count taken here is the baseline, and opening another page while the permission is
        // off must leave it unchanged.
        int recorded = stored(privacy).size();
        launcher.step("open:openPage/speakersMenu");
        assertEquals(recorded, stored(privacy).size());
    }

    @Test
    public void thePermissionPageRemembersTheAnswer() throws Exception {
        Launcher launcher = new Launcher();
        Activity page = launcher.run("click:policy_button_continue;open:openpermissionpage");
        assertEquals(LocationPermissionActivity.class, page.getClass());

        assertFalse(launcher.step("click:onboarding_button_no") instanceof LocationPermissionActivity);
        // The default is true, so reading false proves that the "no" answer was stored rather than
        // the key simply being absent.
        assertFalse(ContainerPreferencesKt.globalPreference(page).getBoolean("geolocation_enable_key", true));
    }

    @Test
    public void aNewUserWhoseNotificationsAreOffIsAskedAfterTheOnboarding() throws Exception {
        Launcher launcher = new Launcher();
        // The notifications:off step runs before onboarding ends, so the notification page appears
        // right after the policy screen.
        Activity page = launcher.run("notifications:off;click:policy_button_continue");
        assertEquals(NotificationPermissionActivity.class, page.getClass());

        // Yes opens the app's notification settings; the page stays until the user has switched them on there
        assertEquals(NotificationPermissionActivity.class, launcher.step("click:onboarding_button_yes").getClass());
        // Notifications are switched on between the two clicks, so the second "yes" finds them
        // enabled and the page closes.
        launcher.step("notifications:on");
        assertFalse(launcher.step("click:onboarding_button_yes") instanceof NotificationPermissionActivity);
    }

    @Test
    public void noLeavesTheNotificationPageForHome() throws Exception {
        Launcher launcher = new Launcher();
        // The same start as the previous test, but "no" alone leaves the page without any change
        // to notifications.
        assertEquals(NotificationPermissionActivity.class, launcher.run("notifications:off;click:policy_button_continue").getClass());
        assertFalse(launcher.step("click:onboarding_button_no") instanceof NotificationPermissionActivity);
    }

    private static List<StatisticEvent> stored(Activity activity) {
        // Opens the statistics database for the activity and reads its events through the
        // provider; callers use only the size of the list.
        return new DatabaseStatisticEventProvider(activity, StatisticsDataProviderFactory.getStatDatabase(activity)).getEvents(-1);
    }
}
