package com.syrivel.infrastructure.android.activity;

import static com.syrivel.android.start.Launcher.findAll;
import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.start.Launcher;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.common.util.HashUtil;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The show-database update and the newer package: the server stand-in's newer revision reaches the app's list, on navigation and by the manual sync. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditionUpdateTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        // Edition preferences (the updater's timers among them) outlive the test's application: a new user next time.
        EditionPreferences.INSTANCE.get().edit().clear().commit();
        // So do the edition tracking database's rows: the next test downloads the server's newer package again.
        EditionTrackingProvider.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("edition_tracking", null, null);
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aNewerShowDatabaseRevisionOnTheServerReachesTheExhibitorList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher();
        // The show publishes a newer package of demoexpo's branch on the server.
        launcher.run(START + ";publish:demoexpo/main-v2");

        // The server's revision 2 (the bundled database is revision 1) is downloaded and applied as the user moves on
        // to the exhibitors' page: its row is in the show database the page reads.
        launcher.step("open:openpage/exhibitorsMenu");
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
        Cursor exhibitor = SQLiteQueryFactory.buildShowDataCursor(context, "SELECT name FROM exhibitor WHERE id = ?", new String[] {"6"});
        assertTrue(exhibitor.moveToFirst());
        assertEquals("Fjord Cold Chain", exhibitor.getString(0));

        // The revision also brings a home banner whose images only the server holds: they are downloaded with it and
        // put in place on the next navigation, and the home page rotates that banner too.
        File fjord = new File(SherpaFileUtils.getReleasedFilePath(context, "file_resources/" + HashUtil.hashMD5("banner_fjord_320.png")));
        Activity home = launcher.step("open:gotohome");
        assertTrue(fjord.exists());
        assertEquals(3, findAll(home.getWindow().getDecorView(), ShowBannerFlipperView.class).get(0).getAdapter().getCount());
        // The newer package (with revision 2 in its show database), downloaded by its timer
        // with the revision, is unpacked there too: its new home tile shows.
        assertTrue(texts(home.getWindow().getDecorView()).contains("Wi-Fi"));
        // The new exhibitor is a row of the exhibitors' page.
        RecyclerView rows = launcher.step("open:openpage/exhibitorsMenu").findViewById(R.id.recyclerview_list);
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rows).contains("Fjord Cold Chain"));

        // Its timer keeps the download from running again before the interval; with nothing newer on the server the
        // download is empty and leaves no update pending.
        DatabaseDownloadCommand download = new DatabaseDownloadCommand(context);
        assertFalse(download.canRun());
        download.run();
        assertFalse(new DatabaseUpdateCommand().isPending(context));
        assertNotNull(ContainerCore.INSTANCE.getEditionFromCode(context, "demoexpo"));
    }

    @Test
    public void aPageThatOnePackageDeletesAndTheNextBringsBackStays() throws Exception {
        Launcher launcher = new Launcher();
        // Two packages published in a row: main-v1's deleteFiles.txt drops the deals page, main-v2 brings it back.
        Activity home = launcher.run(START + ";publish:demoexpo/main-v1;publish:demoexpo/main-v2;open:openpage/exhibitorsMenu;open:gotohome");
        assertTrue(texts(home.getWindow().getDecorView()).contains("Wi-Fi"));
        RecyclerView deals = launcher.step("open:openPage/dealsMenu").findViewById(R.id.recyclerview_list);
        assertEquals(2, deals.getAdapter().getItemCount());
    }

    @Test
    public void theManualSyncDownloadsAndAppliesTheServersRevisionAndItsImagesAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher();
        launcher.run(START + ";open:showsettings;click:manual_synchronization_preference_key");
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            launcher.step("wait");
        }
        assertEquals("The show content is up to date.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
        assertTrue(new File(SherpaFileUtils.getReleasedFilePath(context, "file_resources/" + HashUtil.hashMD5("banner_fjord_640.png"))).exists());
    }
}
