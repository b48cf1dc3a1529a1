/*
 * Tests of the page history that ATouchApplication keeps for back navigation. One test drives the
 * app through Launcher and checks that back from a list page returns HomeActivity and the mainMenu
 * page id. The other pushes page ids directly, then pops them and checks the order they come back
 * in.
 */
package com.syrivel.atouch.infrastructure.android;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The in-app page history that back navigation follows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageHistoryTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aTileOpensItsPageAndBackReturnsHome() throws Exception {
        Launcher launcher = new Launcher();
        // The first two steps pass the first-launch screens, so the open step starts from home.
        Activity list = launcher.run("click:policy_button_continue;back;open:openPage/exhibitorsMenu");
        assertEquals(PageFragmentActivity.class, list.getClass());
        ATouchApplication app = ATouchApplication.getInstance(list);
        assertEquals("exhibitorsMenu", app.getCurrentPageId());

        assertEquals(HomeActivity.class, launcher.step("back").getClass());
        assertEquals("mainMenu", app.getCurrentPageId());
    }

    @Test
    public void backReturnsThePreviousPageAndResetLeavesTheHomePage() {
        ATouchApplication app = ATouchApplication.getInstance(RuntimeEnvironment.getApplication());
        app.resetNavigationHistory();
        // Three pushes onto a reset history; the same page may appear twice.
        app.addPageToNavigationHistory("exhibitorsMenu", false, "");
        app.addPageToNavigationHistory("exhibitorDetail", false, "");
        app.addPageToNavigationHistory("exhibitorsMenu", false, "");

        // Each pop returns the page before the current one: from the last exhibitorsMenu back to
        // exhibitorDetail, then the first exhibitorsMenu, then mainMenu at the bottom.
        assertEquals("exhibitorDetail", app.popPreviousPageId());
        assertEquals("exhibitorsMenu", app.popPreviousPageId());
        assertEquals("mainMenu", app.popPreviousPageId());

        // Pushing an empty page id leaves mainMenu as the current page.
        app.addPageToNavigationHistory("", false, "");
        assertEquals("mainMenu", app.getCurrentPageId());
    }
}
