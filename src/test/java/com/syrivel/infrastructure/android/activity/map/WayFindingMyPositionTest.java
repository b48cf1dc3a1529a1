/*
 * Checks that a route planned from "My position" starts where the user has walked to, not where
 * they stood when the way-finding screen opened. The test drives the app through one Launcher
 * script, with steps separated by semicolons. It reads the user's position after the final wait
 * step and then goes back to the map. It then reaches into the map's presenter by reflection to
 * read the current route and compares the route's first point with that position.
 */
package com.syrivel.infrastructure.android.activity.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewBrowsingModeBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** The way finding of the indoor map from "My position", while the positioning device's replay moves the user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WayFindingMyPositionTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context so that the next test's Launcher can start a fresh one,
        // because starting Koin while a context is active fails.
        GlobalContext.INSTANCE.stopKoin();
        // Puts a new Bus into the static field so that subscribers registered during this run
        // don't receive the next test's events.
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void aRouteFromMyPositionStartsWhereTheUserWalkedWhileTheWayFindingScreenWasOpen() throws Exception {
        // The located user searches a booth and opens the way finding, from "My position", then walks on before confirming.
        Launcher launcher = new Launcher();
        // The final wait:60 runs after the way-finding screen opens, so the replayed positioning
        // moves the user while that screen is showing.
        launcher.run("click:policy_button_continue;back;open:showsettings;click:polestar_geolocation_preference_key;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Hall A;click:map_locate_me_button;click:OK;allow;wait:10;"
                + "click:search_bar;type:location_selection_box=Evergreen;pick:Evergreen Energy;click:way_finding_button;wait:60");
        // The position is read at this point, after the walk and before going back, so it is the
        // one the route must start from.
        GeolocationPosition walkedTo = CurrentUserPositionProvider.resolve();
        // Going back from way finding returns the map activity, which is the screen whose origin
        // field and builder are inspected.
        Activity map = launcher.step("back");
        assertEquals("My position", ((TextView) map.findViewById(R.id.origin_location)).getText().toString());

        // The route starts at the position the user had reached.
        MapViewBrowsingModeBuilder builder = ReflectionHelpers.getField(map, "mapViewBrowsingModeBuilder");
        // currentWayFinding is the route the presenter currently shows, read by reflection from
        // the builder's presenter.
        PathCollection route = ReflectionHelpers.getField(builder.getBrowsingModePresenter(), "currentWayFinding");
        // The first point of the first path on the hall_a floor plan is where the drawn route
        // begins.
        PointF start = route.getFirstPathOnFloorplan("hall_a").getData().getPath()[0];
        // Coordinates are floats, so they are compared with a tolerance of 0.001 rather than
        // exactly.
        assertEquals(walkedTo.getX(), start.x, 0.001);
        assertEquals(walkedTo.getY(), start.y, 0.001);
    }
}
