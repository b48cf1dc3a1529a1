package com.syrivel.android.geolocation;

import static com.syrivel.android.start.Launcher.findAll;
import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;
import android.view.View;

import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.infrastructure.android.view.map.MapViewBrowsingModeBuilder;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;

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
        // then allows the location on the locate-me button of Hall B's map.
        Launcher launcher = new Launcher();
        Activity map = launcher.run("click:policy_button_continue;back;open:showsettings;click:polestar_geolocation_preference_key;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Hall B;click:map_locate_me_button;click:OK;allow;wait:10");

        // The replay's fix at 4 s, 51.899675 N 4.4803 E, lies at (300, 325) on Hall A's map.
        GeolocationPosition position = CurrentUserPositionProvider.resolve();
        assertEquals("hall_a", position.getFloorplan());
        assertEquals(300, position.getX(), 0.5);
        assertEquals(325, position.getY(), 0.5);

        // The map follows the user: it turned to Hall A, marks the position and centres on it.
        assertEquals("Hall A", ((TextView) map.findViewById(R.id.action_bar_title)).getText().toString());
        MapViewBrowsingModePresenter presenter = ((MapViewBrowsingModeBuilder) ReflectionHelpers.getField(map, "mapViewBrowsingModeBuilder")).getBrowsingModePresenter();
        assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "locationAnimator"), "visible"));
        RectF bounds = ((RenderStateWrapper) ReflectionHelpers.getField(findAll(map.getWindow().getDecorView(), ShapeSurfaceView.class).get(0), "rendererWrapper")).getRenderedBounds();
        assertEquals(300, bounds.centerX(), 1);
        assertEquals(325, bounds.centerY(), 1);

        // The entrance beacon's alert shows its message; tapping it runs its action.
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Welcome to Demo Expo 2027!", shadowOf(posted.get(0)).getContentText().toString());
        assertTrue(texts(launcher.step("notification").getWindow().getDecorView()).contains("Workshop seats"));

        // Near me: the suggestion rows count what lies around that position and open their pages.
        String shown = texts(launcher.step("open:openPage/suggestionMenu").getWindow().getDecorView());
        assertTrue(shown, shown.contains("Booths (3)"));

        // Near Me: the server stand-in gives the distances from there to the booths of Hall A (9 map pixels a
        // metre); the rows come nearest first, the booths of Hall B last and without one.
        launcher.step("open:openPage/nearMeMenu");
        String near = texts(launcher.step("wait").getWindow().getDecorView());
        assertTrue(near, near.startsWith("Acme Robotics\nBooth A101\n·\n20 m\n"));
        assertTrue(near, near.contains("Blue Harbor Logistics\nBooth A102\n·\n24 m\n"));
        assertTrue(near, near.indexOf("Cobalt Sensors") < near.indexOf("Blue Harbor Logistics"));
    }
}
