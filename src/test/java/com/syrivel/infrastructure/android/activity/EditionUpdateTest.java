package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.update.DatabaseUpdateCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The show-database update: the server stand-in's newer revision reaches the app's list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditionUpdateTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aNewerShowDatabaseRevisionOnTheServerReachesTheExhibitorList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher();
        launcher.run(START);

        // The server's revision 2 (the bundled database is revision 1) is downloaded and applied as the user moves on
        // to the exhibitors' page: its row is in the show database the page reads.
        launcher.step("open:openpage/exhibitorsMenu");
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
        Cursor exhibitor = SQLiteQueryFactory.buildShowDataCursor(context, "SELECT name FROM exhibitor WHERE id = ?", new String[] {"6"});
        assertTrue(exhibitor.moveToFirst());
        assertEquals("Fjord Cold Chain", exhibitor.getString(0));

        // Its timer keeps the download from running again before the interval; with nothing newer on the server the
        // download is empty and leaves no update pending.
        DatabaseDownloadCommand download = new DatabaseDownloadCommand(context);
        assertFalse(download.canRun());
        download.run();
        assertFalse(new DatabaseUpdateCommand().isPending(context));
        assertNotNull(ContainerCore.INSTANCE.getEditionFromCode(context, "demoexpo"));
    }
}
