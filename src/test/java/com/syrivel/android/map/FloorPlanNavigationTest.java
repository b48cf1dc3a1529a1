package com.syrivel.android.map;

import static com.syrivel.android.start.Launcher.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.providers.BoothUserData;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The floor-plan map's navigation ("Go now") on the positions that the positioning device replays. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloorPlanNavigationTest {

    private final Launcher launcher = new Launcher();

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
    }

    @Test
    public void goNowFollowsTheUsersPositionToTheBoothWhichIsThenMarkedVisited() throws Exception {
        // a signed-in user turns on the geolocation dev mode (the show is not live yet), allows the location
        // on the floor plan and taps booth A101: the route starts where the positioning device puts the user
        Activity map = launcher.run("click:policy_button_continue;back;open:openPage/loginMenu;click:Sign in with your Demo Expo account;"
                + "form:login=alice&password=alice123;back;open:showsettings;click:polestar_geolocation_preference_key;"
                + "click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;click:polestar_sdk_version;"
                + "click:polestar_sdk_version;back;back;pick:Floor Plan;pick:Floor guide;click:floor_plan_activity_fab_geolocation;"
                + "click:OK;allow;wait:10;tap:floor_plan_activity_map_surface=30,160");
        assertEquals("Acme Robotics\nLess than 1 min walk (49 ft)\nA101\nGo now\nFavourite\nVisited\nMore info\n",
                shownTexts(map.findViewById(R.id.floor_plan_activity_info_panel)));

        // Go now: the navigation panel follows the replayed fixes until the user stays at the booth
        launcher.step("click:floor_plan_info_panel_go_now");
        assertEquals("Acme Robotics\nA101\n\n", shownTexts(map.findViewById(R.id.go_now)));
        // the flat map tilts into the navigation view: its position stays a number, so the floor stays drawn
        PointF dragTo = ReflectionHelpers.getField(ReflectionHelpers.getField(map.findViewById(R.id.floor_plan_activity_map_surface), "floorMesh"), "dragTo");
        assertTrue(dragTo.toString(), Float.isFinite(dragTo.x) && Float.isFinite(dragTo.y));
        launcher.step("wait:60");
        assertEquals("Acme Robotics\nA101\n0 ft\n", shownTexts(map.findViewById(R.id.go_now)));
        assertEquals("Acme Robotics\nDone\n", shownTexts(map.findViewById(R.id.reached_destination_root)));

        // Done ends the navigation at the destination: its exhibitor is visited, the map marks the booth
        launcher.step("click:reached_destination_done_btn");
        assertEquals(View.GONE, map.findViewById(R.id.floor_plan_activity_navigation_container).getVisibility());
        assertEquals("Marked as visited", ShadowToast.getTextOfLatestToast());
        MapSurfaceView surface = map.findViewById(R.id.floor_plan_activity_map_surface);
        BoothUserData a101 = surface.getBoothUserDataProvider().getUserData().get(surface.getFloorPlanProvider().getBoothById("booth_a101"));
        assertTrue(a101.visited);
    }
}
