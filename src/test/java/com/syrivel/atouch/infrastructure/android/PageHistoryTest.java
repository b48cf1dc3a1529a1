package com.syrivel.atouch.infrastructure.android;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The in-app page history that back navigation follows. */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void backReturnsThePreviousPageAndResetLeavesTheHomePage() {
        ATouchApplication app = ATouchApplication.getInstance(RuntimeEnvironment.getApplication());
        app.resetNavigationHistory();
        app.addPageToNavigationHistory("exhibitorsMenu", false, "");
        app.addPageToNavigationHistory("exhibitorDetail", false, "");
        app.addPageToNavigationHistory("exhibitorsMenu", false, "");

        assertEquals("exhibitorDetail", app.popPreviousPageId());
        assertEquals("exhibitorsMenu", app.popPreviousPageId());
        assertEquals("mainMenu", app.popPreviousPageId());

        app.addPageToNavigationHistory("", false, "");
        assertEquals("mainMenu", app.getCurrentPageId());
    }
}
