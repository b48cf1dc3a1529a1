/*
 * Checks the edition selection page in two ways. First it is reached through the launcher's script
 * from the home page, and both recycler views are filled from the server's edition list. Then it
 * is built directly with Robolectric after ContainerAPI's base address is changed, and only the
 * editions in the tracking database are listed. Koin's global context is stopped after the test so
 * the next test can start its own.
 */
package com.syrivel.infrastructure.android.activity;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The edition list from the server stand-in, and from the tracking database when the server is down. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditionListTest {

    /**
     * Semicolons separate the script's steps; this one taps the policy's continue button, then
     * goes back past the first-launch page.
     */
    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        // Koin holds one global context, and starting it again while one is running fails, so each
        // test's launch needs it stopped here.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void listsTheServersCurrentAndPastEditionsAndTheDownloadedOnesWhenTheServerIsDown() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run(START);
        Activity list = launcher.step("open:gotoeditionselection");
        assertEquals(EditionSelectionActivity.class, list.getClass());
        // The server lists Demo Expo 2027 among the current editions and Demo Expo 2026 among the
        // past ones.
        assertTrue(texts(list.findViewById(R.id.editionRecyclerViewCurrent)).contains("Demo Expo 2027"));
        assertTrue(texts(list.findViewById(R.id.editionRecyclerViewPast)).contains("Demo Expo 2026"));

        // No server at the container address: the editions recorded in the tracking database, the bundled one.
        ContainerAPI.baseUrl = "http://127.0.0.1:9/container/";
        // This is built outside the launcher so that the new activity reads the changed base
        // address; setup() runs it through create, start and resume.
        Activity offline = Robolectric.buildActivity(EditionSelectionActivity.class).setup().get();
        RecyclerView current = offline.findViewById(R.id.editionRecyclerViewCurrent);
        // The adapter is set only some time after creation. Each pass sleeps 50 ms of real time
        // and then idles the paused main looper to run what was posted, for up to 100 passes
        // (about 5 seconds) or until the adapter exists.
        for (int i = 0; i < 100 && current.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With the request failing, exactly one current row comes from the tracking database and
        // the past list is empty.
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.editionRecyclerViewPast)).getAdapter().getItemCount());
    }
}
