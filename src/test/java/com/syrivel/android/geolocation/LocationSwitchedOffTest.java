/*
 * Sets the show's accuracy multiplier in the config table, subscribes to the location-lost event
 * on the event bus, then walks the app to Hall A's map with the positioning device's dev mode and
 * locate-me turned on. After the replay it records the shown position, then switches the device's
 * location off, on and off again, broadcasting a providers change each time, and checks that each
 * loss event keeps the shown accuracy.
 */
package com.syrivel.android.geolocation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** The user's last position when the device's location is switched off while the map follows the positioning device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationSwitchedOffTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        // The event bus is static, so a fresh one keeps this test's listener from receiving the
        // next test's events.
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void aFixReportedLostWhenTheLocationIsSwitchedOffKeepsTheRadiusItWasShownWith() throws Exception {
        // The show halves the positioning device's accuracy radius.
        Launcher launcher = new Launcher();
        // The config row is changed before positioning starts, so every fix the map shows already
        // carries the multiplier.
        new SQLiteTransaction(launcher.run("click:policy_button_continue;back"))
                .execute("UPDATE config SET value = '0.5' WHERE name = 'polestar_accuracy_multiplier'");
        List<GeolocationPosition> lost = new ArrayList<>();
        // Otto finds the handler through @Subscribe on the registered object, so an anonymous
        // listener is enough.
        Object listener = new Object() {
            @Subscribe
            public void onLocationLost(OnLocationLost event) {
                lost.add(event.getPosition());
            }
        };
        BaseEventBus.register(listener);
        // The steps are run one at a time so the listener registered above is already in place
        // when positioning starts.
        for (String step : ("open:showsettings;click:polestar_geolocation_preference_key;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Hall A;"
                + "click:map_locate_me_button;click:OK;allow;wait:10").split(";")) {
            launcher.step(step);
        }
        // The position the map shows after the replay, its accuracy radius already multiplied.
        GeolocationPosition shown = CurrentUserPositionProvider.resolve();

        // The user switches the device's location off, on and off again: each switch-off reports the last fix lost.
        Application app = RuntimeEnvironment.getApplication();
        // Three switches, but only the two switch-offs report a loss, which gives the count of 2
        // below.
        for (int mode : new int[] {Settings.Secure.LOCATION_MODE_OFF, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, Settings.Secure.LOCATION_MODE_OFF}) {
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
            app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            launcher.step("wait");
        }
        assertEquals(2, lost.size());
        // With a raw radius of 10 and the multiplier at 0.5, the map shows 5, and the lost fix
        // must also report 5, not 10 or 2.5.
        assertEquals(shown.getAccuracy(), lost.get(0).getAccuracy(), 0.001);
        assertEquals(shown.getAccuracy(), lost.get(1).getAccuracy(), 0.001);
    }
}
