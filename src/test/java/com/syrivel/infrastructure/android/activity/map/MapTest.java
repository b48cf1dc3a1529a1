/*
 * Opens the indoor map through the launcher's script and checks it by tapping map coordinates and
 * by reading private fields of the activity, its views and the launcher with ReflectionHelpers.
 * tapAt converts a map point to the surface pixel that shows it, using the renderer's bounds and
 * scale, so taps hit known booths and corridors. The checks cover the booth menu dialog, the
 * layers filter, the map after the activity is recreated, and a route that crosses from Hall A to
 * Hall B.
 */
package com.syrivel.infrastructure.android.activity.map;

import static com.syrivel.android.start.Launcher.findAll;
import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.infrastructure.android.view.map.MapViewBrowsingModeBuilder;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The indoor map as a new user reaches it from the home page: booths, booth menu, layers filter, search and way finding. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapTest {

    /**
     * JUnit makes a new instance for each test, so each test's launcher starts with an empty
     * stack.
     */
    private final Launcher launcher = new Launcher();

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aTapOnABoothOpensItsExhibitorMenuAndATapBesideNone() throws Exception {
        // Picking Floor Plan and then Hall A opens MapActivity on that hall.
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Hall A");
        assertEquals(MapActivity.class, map.getClass());
        assertEquals("Hall A", title(map));

        // the corridor between the booth rows is no booth
        Dialog shown = ShadowDialog.getLatestDialog();
        // A tap at y 325, the corridor the route below also follows, leaves the latest dialog the
        // same object, so no menu opened.
        tapAt(map, 700, 325);
        assertSame(shown, ShadowDialog.getLatestDialog());

        // The point (200, 175) is inside Acme Robotics' booth, whose menu lists the name and then
        // Route.
        tapAt(map, 200, 175);
        String menu = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu, menu.startsWith("Acme Robotics\nRoute\n"));

        // The layers filter of the map menu: the stairs' icon shows once its layer is ticked, and hides again.
        launcher.step("back");
        // The map menu button is tapped at pixel 10,10 of its own view, which opens the layers
        // dialog.
        launcher.step("tap:map_menu=10,10");
        String layers = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Doubled line breaks are collapsed so that empty texts between the entries do not break
        // the match.
        assertTrue(layers, layers.replace("\n\n", "\n").contains("Information\nRestrooms\nFood and drinks\nExits\nStairs\n"));
        MapViewLayout mapView = ((MapViewBrowsingModeBuilder) ReflectionHelpers.getField(map, "mapViewBrowsingModeBuilder")).getMapView();
        // The shape provider sits two private fields deep, inside the map view's provider for all
        // shapes.
        CompiledShapeProvider hallA = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "allShapesProvider"), "shapeProvider");
        // Meta point 1 has image type 5, the type the filter is checked for below: ticking Stairs
        // makes type 5 visible while type 3 stays hidden, and ticking it again hides type 5.
        assertEquals(5, hallA.getImageType(1));
        MetaPointFilter layerFilter = ReflectionHelpers.getField(mapView, "metaPointFilter");
        assertFalse(layerFilter.isMetaPointVisible((short) 5));
        launcher.step("click:Stairs");
        assertTrue(layerFilter.isMetaPointVisible((short) 5));
        assertFalse(layerFilter.isMetaPointVisible((short) 3));
        launcher.step("click:Stairs");
        assertFalse(layerFilter.isMetaPointVisible((short) 5));
    }

    @Test
    public void theMapShowsAgainWhenItsActivityIsRecreated() throws Exception {
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Hall A");
        // a rotation: the system recreates the activity on top with what it retained, and the launcher follows the new one
        List<?> stack = ReflectionHelpers.getField(launcher, "stack");
        Object screen = stack.get(stack.size() - 1);
        Activity again = ((ActivityController<?>) ReflectionHelpers.getField(screen, "controller")).recreate().get();
        ReflectionHelpers.setField(screen, "activity", again);
        // The wait step returns the top activity, which is now the recreated one.
        assertSame(again, launcher.step("wait"));
        assertNotSame(map, again);
        assertEquals("Hall A", title(again));
        tapAt(again, 200, 175);
        String menu = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu, menu.startsWith("Acme Robotics\nRoute\n"));
    }

    @Test
    public void theSearchFocusesTheBoothOnItsFloorAndTheRouteCrossesTheStairs() throws Exception {
        // Typing in the location box filters it, and picking Evergreen Energy focuses that booth.
        Activity map = launcher.run("click:policy_button_continue;back;pick:Floor Plan;pick:Hall A;"
                + "click:search_bar;type:location_selection_box=Evergreen;pick:Evergreen Energy");
        // the booth is on the other floor, which the map now shows
        assertEquals("Hall B", title(map));
        assertEquals("Evergreen Energy", ((TextView) map.findViewById(R.id.search_bar)).getText().toString());

        // the way finding takes the searched booth as destination; the origin is picked
        launcher.step("click:way_finding_button");
        // A101 is typed to filter the origin list; Acme Robotics is picked from it, and the map
        // moves back to the origin's hall.
        launcher.step("type:booth_origin_location=A101");
        launcher.step("pick:Acme Robotics");
        assertEquals("Acme Robotics", ((TextView) map.findViewById(R.id.origin_location)).getText().toString());
        assertEquals("Evergreen Energy", ((TextView) map.findViewById(R.id.destination_location)).getText().toString());
        assertEquals("Hall A", title(map));
        assertTrue(SaveFindingComponent.getWayFindingFloor(map, "hall_b", ResultCodeType.WAY_FINDING_TYPE));

        // Hall A: from the booth door along the corridor to the stairs, passing no other booth's door;
        // Hall B: from the stairs to the door of B102
        MapViewBrowsingModeBuilder builder = ReflectionHelpers.getField(map, "mapViewBrowsingModeBuilder");
        // The current route is read from the presenter's private field; it holds one path for each
        // floor it crosses.
        PathCollection route = ReflectionHelpers.getField(builder.getBrowsingModePresenter(), "currentWayFinding");
        FloorplanPath hallA = route.getFirstPathOnFloorplan("hall_a").getData();
        FloorplanPath hallB = route.getFirstPathOnFloorplan("hall_b").getData();
        // The Hall A path goes from (200,250) down to the corridor at y 325 and east to
        // (1000,325), where it warps to the next floor. The Hall B path starts at the same point
        // and runs west and up to (450,250). Each path's first and last points appear twice.
        assertEquals("[200.0,250.0 200.0,250.0 200.0,325.0 450.0,325.0 700.0,325.0 1000.0,325.0 1000.0,325.0]", points(hallA));
        assertEquals(FloorplanPath.WayFindingPathPointType.WARP_NEXT, hallA.getEndPointType());
        assertEquals("[1000.0,325.0 1000.0,325.0 700.0,325.0 450.0,325.0 450.0,250.0 450.0,250.0]", points(hallB));
        // (450,250) is B102's door, which is on Hall B; the Hall A path never reaches it.
        assertFalse(points(hallA).contains("450.0,250.0"));
    }

    /** A tap at the map point, at the pixel of the map surface that shows it. */
    private void tapAt(Activity map, float x, float y) throws Exception {
        ShapeSurfaceView surface = findAll(map.getWindow().getDecorView(), ShapeSurfaceView.class).get(0);
        RenderStateWrapper state = ReflectionHelpers.getField(surface, "rendererWrapper");
        // Each axis is shifted by the rendered bounds' origin and scaled; for example, with left
        // 100 and scale 0.5, x 200 gives pixel 50.
        PointF pixel = new PointF((x - state.getRenderedBounds().left) * state.getScale(), (y - state.getRenderedBounds().top) * state.getScale());
        launcher.step("tap:mapViewContainer=" + pixel.x + "," + pixel.y);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    /**
     * Joins each point as x,y with one space between points, in float form (200.0), so the result
     * can be compared with a literal string.
     */
    private static String points(FloorplanPath path) {
        StringBuilder all = new StringBuilder();
        for (com.syrivel.domain.map.utils.PointF p : path.getPath()) {
            all.append(all.length() == 0 ? "" : " ").append(p.x).append(',').append(p.y);
        }
        return "[" + all + "]";
    }
}
