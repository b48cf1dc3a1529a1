/*
 * Runs the push flow end to end against a local HTTP server. The device's registration is read
 * back by its installation alias, and a category change is polled for until the server reports it.
 * Push steps then deliver messages that show as a popup or as a system notification. The test also
 * turns sound off through the settings pages and checks the open metrics and the notifications
 * inbox. registration and get read the server's JSON with plain GET requests.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.preferences.PushPreferencesActivity;
import com.syrivel.infrastructure.android.preferences.Installation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push: the device registers with the push server stand-in, a message sent through it shows as a popup or a notification
 * (with the sound and vibration of the push preferences).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void registersShowsMessagesAsPopupOrNotificationAndTakesThePreferences() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run(START);
        Context app = RuntimeEnvironment.getApplication();
        // The installation id is the alias the device registers under, which is how registration
        // finds this device among all the registered ones.
        JSONObject device = registration(Installation.id(app));
        assertEquals("demoexpo", device.getString("edition"));
        assertEquals("demoexpo-android", device.getString("variantId"));
        // The quotes around the category name keep a longer name that merely contains it from
        // matching the array text.
        assertTrue(device.getJSONArray("categories").toString().contains("\"logged_out\""));
        // The user turns the geolocation off: the client's timer check registers the new category.
        ContainerPreferencesKt.globalPreference(app).edit().putBoolean("geolocation_enable_key", false).apply();
        // Starting the client runs its periodic check, and the changed category reaches the server
        // asynchronously.
        Client.getInstance(app).start();
        // Polls up to 50 times at 100 ms, about five seconds, because the update arrives from
        // another thread; the assert after the loop fails if it never came.
        for (int i = 0; i < 50 && !registration(Installation.id(app)).getJSONArray("categories").toString().contains("\"geolocation_disabled\""); i++) {
            Thread.sleep(100);
        }
        assertTrue(registration(Installation.id(app)).getJSONArray("categories").toString().contains("\"geolocation_disabled\""));

        // In the foreground a message is a popup, whose button runs its smart action.
        Activity popup = launcher.step("push:Doors open at nine?smartAction=openPage/exhibitorsMenu&smartActionTitle=Exhibitors");
        assertEquals(PopupMessageDialogActivity.class, popup.getClass());
        // Pressing the popup's action button opens the page named by smartAction.
        launcher.step("click:button1");
        assertEquals("exhibitorsMenu", ATouchApplication.getInstance(app).getCurrentPageId());

        // The push entry of the settings opens the push preferences: the user turns the sound off.
        launcher.step("open:showsettings");
        assertEquals(PushPreferencesActivity.class, launcher.step("pick:Notifications").getClass());
        // Picking Sound turns it off and leaves vibration on; back then leaves the preferences
        // screen before the client's preferences are checked.
        launcher.step("pick:Sound");
        launcher.step("back");
        assertFalse(Client.getInstance(app).getPreferences().soundEnabled());
        assertTrue(Client.getInstance(app).getPreferences().vibrationEnabled());

        // A message that is not modal is a system notification; tapping it opens the popup and sends the open metrics.
        launcher.step("push:Badge desk moved?isModal=no&smartAction=dealdetail/1");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification is the newest one, and its text is the message body.
        assertEquals("Badge desk moved", posted.get(posted.size() - 1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PopupMessageDialogActivity.class, launcher.step("notification").getClass());
        // Every message the server holds for this device token must have its push id in the
        // metrics, which shows that each one was reported as opened.
        JSONArray received = new JSONArray(get("push/messages?deviceToken=" + device.getString("deviceToken")));
        String metrics = get("push/metrics");
        for (int i = 0; i < received.length(); i++) {
            assertTrue(metrics.contains("\"" + received.getJSONObject(i).getString("aerogear-push-id") + "\""));
        }

        // The notifications inbox lists the messages received, beside the show's articles.
        launcher.step("back");
        launcher.step("open:openPage/notifications?tabId=inbox");
        // The wait step lets the inbox finish loading before its texts are read.
        String inbox = texts(launcher.step("wait").getWindow().getDecorView());
        assertTrue(inbox, inbox.contains("Doors open at nine") && inbox.contains("Badge desk moved") && inbox.contains("Workshop seats"));
    }

    private static JSONObject registration(String alias) throws Exception {
        // The server lists every registration; the loop returns the first one whose alias matches
        // and fails the test if none does.
        JSONArray devices = new JSONArray(get("push/registrations"));
        for (int i = 0; i < devices.length(); i++) {
            if (alias.equals(devices.getJSONObject(i).optString("alias"))) {
                return devices.getJSONObject(i);
            }
        }
        throw new AssertionError("no registration with alias " + alias + " in " + devices);
    }

    private static String get(String path) throws Exception {
        // Reads the whole response as UTF-8, and try-with-resources closes the stream whether the
        // read succeeds or fails.
        try (InputStream in = new URL("http://127.0.0.1:8765/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
