package com.syrivel.android.geolocation;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.squareup.otto.Bus;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** Indoor location: the positioning device's replay becomes the user's map position and beacon notifications. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IndoorLocationTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void replayedFixesBecomeTheMapPositionANotificationAndTheNearMeList() throws Exception {
        // The show is not live yet: the user turns on the geolocation dev mode (five taps on the version),
        // then allows the location on the map's locate-me button.
        Launcher launcher = new Launcher();
        launcher.run("click:policy_button_continue;back;open:showsettings;click:polestar_geolocation_preference_key;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Hall A;click:map_locate_me_button;click:OK;allow;wait:10");

        // The replay's fix at 4 s, 51.899675 N 4.4803 E, lies at (300, 325) on Hall A's map.
        GeolocationPosition position = CurrentUserPositionProvider.resolve();
        assertEquals("hall_a", position.getFloorplan());
        assertEquals(300, position.getX(), 0.5);
        assertEquals(325, position.getY(), 0.5);

        // The entrance beacon's alert shows its message; tapping it runs its action.
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Welcome to Demo Expo 2027!", shadowOf(posted.get(0)).getContentText().toString());
        assertTrue(texts(launcher.step("notification").getWindow().getDecorView()).contains("Workshop seats"));

        // Near me: the suggestion rows count what lies around that position and open their pages.
        String shown = texts(launcher.step("open:openPage/suggestionMenu").getWindow().getDecorView());
        assertTrue(shown, shown.contains("Booths (3)"));
    }
}
