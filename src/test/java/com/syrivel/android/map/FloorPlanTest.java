package com.syrivel.android.map;

import static com.syrivel.android.start.Launcher.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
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

    /** The route's leg on that floor, its points in map pixels, or null when the route does not cross it. */
    private static String leg(RouteMaker route, Activity map, String floorId) {
        FloorPlan floor = ((MapSurfaceView) map.findViewById(R.id.floor_plan_activity_map_surface)).getFloorPlanProvider().getFloor(floorId);
        FloorPath leg = route.getRouteFor(floor);
        if (leg == null) {
            return null;
        }
        StringBuilder all = new StringBuilder();
        for (PointF point : leg.getPath()) {
            // RouteMaker keeps the points in GL units: the floor's vertex scale ratio brings them back
            all.append(all.length() == 0 ? "" : ", ").append(Math.round(point.x * floor.getVertexScaleRatio()))
                    .append(',').append(Math.round(point.y * floor.getVertexScaleRatio()));
        }
        return "[" + all + "]";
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
        assertEquals("Acme Robotics\nA101\nFavourite\nVisited\nMore info\n", shownTexts(map.findViewById(R.id.floor_plan_activity_info_panel)));
    }

    @Test
    public void theRouteSelectorsSearchFindsTheFloorsExhibitorsAndRoutesOnOneAndOverTwoFloors() throws Exception {
        // a booth tap opens the info panel and its route selector; "from" opens the location search
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Floor guide;tap:floor_plan_activity_map_surface=30,160;click:route_selector_from;type:et_search=Blue");
        // its row: the text logo (initials), the name and the booth
        assertEquals("Blu\nBlue Harbor Logistics\nA102\n", shownTexts(map.findViewById(R.id.search_selector_listView)));

        // from A102 to A101: the route runs along Hall A's corridor, its walk time and distance show
        launcher.step("pick:Blue Harbor Logistics");
        RouteMaker route = ((MapSurfaceView) map.findViewById(R.id.floor_plan_activity_map_surface)).getRouteMaker();
        assertEquals("[450,250, 450,325, 200,325, 200,250]", leg(route, map, "hall_a"));
        assertNull(leg(route, map, "hall_b"));
        assertEquals("Blue Harbor Logistics\nAcme Robotics\n", shownTexts(map.findViewById(R.id.route_selector)));
        assertEquals("Acme Robotics\nLess than 1 min walk (108 ft)\nA101\nGo now\nFavourite\nVisited\nMore info\n", shownTexts(map.findViewById(R.id.floor_plan_activity_info_panel)));

        // to Evergreen Energy's B102: over the stairs, a leg on each hall
        launcher.step("click:route_selector_to");
        launcher.step("type:et_search=Evergreen");
        launcher.step("pick:Evergreen Energy");
        assertEquals("[450,250, 450,325, 700,325, 1000,325]", leg(route, map, "hall_a"));
        assertEquals("[1000,325, 700,325, 450,325, 450,250]", leg(route, map, "hall_b"));
        assertEquals("Evergreen Energy\n1 min walk (301 ft)\nB102\nGo now\nFavourite\nVisited\nMore info\n", shownTexts(map.findViewById(R.id.floor_plan_activity_info_panel)));
    }
}
