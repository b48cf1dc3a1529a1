/*
 * Downloads a second edition's package with ContainerAPI, switches ContainerCore to it and checks
 * three things: the core's current edition code, the activity the application started next, and
 * the edition name read from the show database through SQLiteQueryFactory. The launcher's run
 * comes first so the app and its bundled edition are set up before the download.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A switch to another downloaded edition shows its home page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditionSwitchTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchesToAnotherDownloadedEdition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new Launcher().run(START);
        // download returns true when the package for edition demoexpo2026 on branch main was
        // fetched; the switch below needs it present.
        assertTrue(ContainerAPI.download(context, "demoexpo2026", "main"));

        // getEditionFromCode finds the edition only once the download has recorded it, and
        // switchEdition takes that edition object.
        ContainerCore.INSTANCE.switchEdition(context, ContainerCore.INSTANCE.getEditionFromCode(context, "demoexpo2026"));

        assertEquals("demoexpo2026", ContainerCore.INSTANCE.getEditionCode());
        // Robolectric records started activities instead of running them; getNextStartedActivity
        // takes the intent that the switch sent.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home page now reads the other edition's show database.
        Cursor edition = SQLiteQueryFactory.buildShowDataCursor(context, "SELECT name FROM edition", new String[0]);
        assertTrue(edition.moveToFirst());
        assertEquals("Demo Expo 2026", edition.getString(0));
    }

}
