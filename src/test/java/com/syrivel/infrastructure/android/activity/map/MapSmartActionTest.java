package com.syrivel.infrastructure.android.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The viewbooth and routeto smart actions open the indoor map on the booth (a class of its own: the map keeps static state). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapSmartActionTest {

    private final Launcher launcher = new Launcher();

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void viewBoothAndRouteToOpenTheMapOnTheBooth() throws Exception {
        Activity map = launcher.run("click:policy_button_continue;back;open:viewbooth/5");
        assertEquals("Hall B", title(map));
        assertEquals("Booth booth_b102", ((TextView) map.findViewById(R.id.search_bar)).getText().toString());

        // with no position known yet, the user says where they are, and the route starts there
        map = launcher.step("open:routeto/5");
        map = launcher.step("pick:Acme Robotics");
        assertEquals(MapActivity.class, map.getClass());
        assertEquals("Hall A", title(map));
        assertEquals("Booth booth_b102", ((TextView) map.findViewById(R.id.destination_location)).getText().toString());
        assertTrue(SaveFindingComponent.getWayFindingFloor(map, "hall_b", ResultCodeType.WAY_FINDING_TYPE));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }
}
