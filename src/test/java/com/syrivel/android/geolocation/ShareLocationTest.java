package com.syrivel.android.geolocation;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.polestar.naosdk.api.external.NAOServiceHandle;
import com.polestar.naosdk.api.external.TPOWERMODE;
import com.google.gson.JsonParser;
import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in user located in Hall A, who consents to statistics and turned beacon alerts off: sharing the location
 * with another user, routing to a shared location, location statistics and the positioning power mode.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareLocationTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void aSharedLocationReachesTheServerAndIsRoutedTo() throws Exception {
        Launcher launcher = new Launcher();
        Activity map = launcher.run("click:policy_checkbox_app_container;click:policy_button_continue;back;open:openPage/loginMenu;"
                + "click:Sign in with your Demo Expo account;form:login=bob&password=bob123;back;"
                + "open:showsettings;click:manual_synchronization_preference_key;wait;click:polestar_geolocation_preference_key;click:polestar_beacon_preference_enable;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Hall A;click:map_locate_me_button;click:OK;allow;wait:10");
        // Beacon alerts are off: the entrance beacon's alert posts nothing. The map in front runs the positioning at full power.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertEquals(TPOWERMODE.HIGH, ReflectionHelpers.getStaticField(NAOServiceHandle.class, "powerMode"));

        // Bob shares his position (300, 325 on Hall A) with Alice (user 1001): the server keeps it as its first share.
        launcher.step("open:sharelocation/1001");
        launcher.step("wait");
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Your location was shared."));
        String server = map.getString(R.string.container_url).replace("container/", "");
        String shared = IOUtils.toString(new URL(server + "share-location/1"), StandardCharsets.UTF_8);
        assertTrue(shared, shared.contains("\"full_name\":\"Bob Jansen\"") && shared.contains("\"latitude\":51.8996"));

        // Alice's device shares a place with Bob: the server pushes it to the device of Bob's push token (synced by the
        // manual sync after sign-in), which fetches
        // the share; the popup's button opens the map with the route to Alice.
        HttpURLConnection post = (HttpURLConnection) new URL(server + "share-location").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("edition=event&user_id=1001&target_user_id=1002&geoloc="
                + URLEncoder.encode(JsonParser.parseString(shared).getAsJsonObject().get("geoloc").toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        for (int i = 0; i < 10 && shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty(); i++) {
            launcher.step("wait:2");
        }
        launcher.step("notification");
        launcher.step("click:button1");
        Activity route = launcher.step("wait");
        String shown = texts(route.getWindow().getDecorView());
        assertTrue(shown, route.getClass().getSimpleName().equals("MapActivity") && shown.contains("My position\nAlice Martin"));

        // The fixes were sent as location statistics to the server.
        launcher.step("wait:900");
        String stats = IOUtils.toString(new URL(server + "stats-report/" + ContainerCore.INSTANCE.getEditionCode()), StandardCharsets.UTF_8);
        assertTrue(stats, stats.contains("userLocationChanged"));

        // Leaving the app puts the positioning in low power.
        for (Activity top = route; !top.getClass().getSimpleName().equals("HomeActivity"); top = launcher.step("back")) {
        }
        launcher.step("back");
        launcher.step("click:button1");
        assertEquals(TPOWERMODE.LOW, ReflectionHelpers.getStaticField(NAOServiceHandle.class, "powerMode"));
    }

    @Test
    public void aSharedLocationLookupCancelledByTheUserShowsNothingOnceItsAnswerComes() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run("click:policy_button_continue;back");
        // The route to a shared location the device hasn't got waits for its download; the user cancels the wait.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        assertEquals("FetchPeopleFinderDataActivity", launcher.step("open:routetosharedlocation/99").getClass().getSimpleName());
        int toasts = ShadowToast.shownToastCount();
        launcher.step("back");
        downloads.runAll();
        launcher.step("wait");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
