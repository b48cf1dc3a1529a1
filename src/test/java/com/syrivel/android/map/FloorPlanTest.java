package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.start.Launcher;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** The floor-plan map (SmartMapActivity) on the sample edition's floor plan. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloorPlanTest {

    private final Launcher launcher = new Launcher();

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The texts the view shows, each followed by "|". */
    private static String shown(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void opensOnThePagesFloorPlanAndABoothTapShowsItsInfoPanel() throws Exception {
        // the Floor Plan tile lists the maps; the floor guide's page holds a banner, so it opens the floor-plan screen
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Floor guide");
        assertEquals(SmartMapActivity.class, map.getClass());
        assertEquals("Hall A", map.getTitle().toString());
        MapSurfaceView surface = map.findViewById(R.id.floor_plan_activity_map_surface);
        FloorMesh mesh = ReflectionHelpers.getField(surface, "floorMesh");
        // the plan fits the 320 px wide surface: booth A101 (x 100-300 of 2000) lies around x 30,
        // the corridor below it is no booth
        assertEquals("booth_a101", mesh.getBoothFromPoint(surface.getRenderer(), 30, 160).getBoothId());
        assertNull(mesh.getBoothFromPoint(surface.getRenderer(), 30, 185));
        Launcher.tap(surface, 30, 160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // a tap on the booth opens the info panel of its exhibitor
        assertEquals("Acme Robotics|A101|Favourite|Visited|More info|", shown(map.findViewById(R.id.floor_plan_activity_info_panel)));
    }

    @Test
    public void theRouteSelectorsSearchFindsTheFloorsExhibitors() throws Exception {
        // a booth tap opens the info panel and its route selector; "from" opens the location search
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Floor guide;tap:floor_plan_activity_map_surface=30,160;click:route_selector_from;type:et_search=Blue");
        // its row: the text logo (initials), the name and the booth
        assertEquals("Blu|Blue Harbor Logistics|A102|", shown(map.findViewById(R.id.search_selector_listView)));
    }
}
