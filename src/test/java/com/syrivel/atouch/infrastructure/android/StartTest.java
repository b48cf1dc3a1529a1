package com.syrivel.atouch.infrastructure.android;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The start as a new user makes it: privacy screen, edition, onboarding, home page with the edition's tiles and drawer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void startsOnTheEditionHomePageAndShowsThePrivacyScreenOnce() throws Exception {
        // Continue on the privacy screen, then leave the first-launch sign-in page.
        Launcher launcher = new Launcher();
        Activity first = launcher.run("click:policy_button_continue;back");
        assertEquals(HomeActivity.class, first.getClass());
        assertTrue(texts(first.getWindow().getDecorView()).contains("Exhibitors"));

        // The title opens the drawer with the edition's main menu.
        ListView drawer = launcher.step("click:action_bar_title").findViewById(R.id.left_drawer);
        assertEquals(10, drawer.getAdapter().getCount());

        Activity second = new Launcher().run("");
        assertEquals(HomeActivity.class, second.getClass());
    }
}
