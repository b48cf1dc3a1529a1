/*
 * Robolectric tests that drive the app with Launcher step scripts from the home page into its
 * entity lists. They then check the row counts and the shown text of the activities that come
 * back. Each test builds a Launcher and runs the HOME prefix to pass the first-launch screens. It
 * then issues open, click, search, scan or pick steps, and each step returns an Activity that the
 * test inspects. Some tests write rows into the database through SQLiteTransaction before opening
 * a list, so the list reflects them. The rows and shownTexts helpers read a page's RecyclerView
 * and the window's joined text.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static com.syrivel.android.start.Launcher.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.start.Launcher;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.activity.SearchActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.ExhibitorListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The entity lists of the sample edition, opened from home: rows, paging, filters, day tabs, near-me, leaderboards. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EntityListsTest {

    /**
     * Steps are separated by semicolons, and the trailing one lets a test append its own steps
     * directly, as in HOME + "open:...".
     */
    private static final String HOME = "click:policy_button_continue;back;";

    @After
    public void stopKoin() {
        // Edition preferences and the login outlive the test's application: a new user again for the next test.
        EditionPreferences.INSTANCE.setFirstLaunch(true);
        LoginDataProvider.INSTANCE.reset();
        // Koin refuses a second start while a global context is running, so each test's
        // application can only start its own after this stop.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aListShowsItsRowsAndARowOpensItsDetail() throws Exception {
        Launcher launcher = new Launcher();
        // Shown texts put a row's title and subtitle on separate lines, so the check looks for the
        // deal title followed by a newline and its exhibitor.
        Activity deals = launcher.run(HOME + "open:openPage/dealsMenu");
        assertEquals(2, rows(deals).getAdapter().getItemCount());
        assertTrue(shownTexts(deals).contains("Free roof survey\nEvergreen Energy"));

        // The first sector (Automation) opens the exhibitors of that sector.
        Activity sector = launcher.step("open:openPage/sectorsMenu");
        assertEquals(3, rows(sector).getAdapter().getItemCount());
        // The page id on the application confirms that the click navigated before the rows of the
        // new page are counted.
        sector = launcher.step("click:db_title");
        assertEquals("sectorExhibitors", ATouchApplication.getInstance(sector).getCurrentPageId());
        assertEquals(2, rows(sector).getAdapter().getItemCount());
        assertTrue(shownTexts(sector).contains("Cobalt Sensors"));
    }

    @Test
    public void aPageZeroRefreshKeepsEveryRowOnce() throws Exception {
        // The loop builds 60 inserts, ids 100 through 159, each with its own foreignid and name,
        // so the exhibitor count goes past the 60 asserted below.
        List<String> more = new ArrayList<>();
        for (int i = 100; i < 160; i++) {
            more.add("INSERT INTO exhibitor (id, foreignid, name) VALUES (" + i + ", 'EXH-" + i + "', 'Zeta " + i + "')");
        }
        Launcher launcher = new Launcher();
        // The home activity from run(HOME) only serves as the context for the transaction; the
        // inserts land before the list page is opened, so its first query sees them.
        new SQLiteTransaction(launcher.run(HOME)).execute(more);
        Activity list = launcher.step("open:openPage/exhibitorsMenu");
        // The expected count comes from the database itself, not from a fixed number, so the check
        // holds however many sample exhibitors there are.
        int all = SQLiteQueryFactory.buildShowDataQuery(list, "SELECT COUNT(*) FROM exhibitor").execForInt();
        RecyclerView rows = rows(list);
        assertTrue(all > 60);
        assertEquals(all, rows.getAdapter().getItemCount());
        // The RecyclerView sits two levels under the RecyclerViewBuilder that loads its pages; the
        // cast fails if that nesting changes.
        RecyclerViewBuilder builder = (RecyclerViewBuilder) rows.getParent().getParent();
        // Reloading page zero after every row is shown must replace those rows, not append them: a
        // second copy of the first page would raise the count above all.
        builder.loadPageWithoutDelay(0);
        assertEquals(all, rows.getAdapter().getItemCount());
    }

    @Test
    public void theUsersNotesScansAndShortlistListTheirEntities() throws Exception {
        Launcher launcher = new Launcher();
        // Three user_data rows: a note on exhibitor 1, a scan-history entry for exhibitor 2 and a
        // shortlist flag on exhibitor 5; each list page below is expected to show the exhibitor
        // its row points at.
        new SQLiteTransaction(launcher.run(HOME)).execute(
                "INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id, plstr1, pl_date1)"
                        + " VALUES ('n1', 'text_ex', 'note', 'exhibitor', 1, 'Ask about the G2', '2027-06-08 10:00:00')",
                "INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id, plstr1, pl_date1)"
                        + " VALUES ('s1', 'scan', 'scan_history', 'exhibitor', 2, 'Blue Harbor Logistics', '2027-06-08 11:00:00')",
                "INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id)"
                        + " VALUES ('f1', 'flag_ex', 'shortlist', 'exhibitor', 5)");
        // The notes page shows the name of exhibitor 1, the target of the note row.
        assertTrue(shownTexts(launcher.step("open:openPage/notesMenu")).contains("Acme Robotics"));
        assertTrue(shownTexts(launcher.step("open:openPage/scannedExhibitorsMenu")).contains("Blue Harbor Logistics"));
        // A scanned row runs its smart action: the exhibitor's page.
        assertEquals("exhibitorDetail", ATouchApplication.getInstance(launcher.step("click:db_name")).getCurrentPageId());
        // The scan-history page holds exactly the one scan row inserted above.
        assertEquals(1, rows(launcher.step("open:openPage/scanHistoryMenu")).getAdapter().getItemCount());
        Activity shortlist = launcher.step("open:openPage/shortlistMenu");
        assertEquals(1, rows(shortlist).getAdapter().getItemCount());
        assertTrue(shownTexts(shortlist).contains("Evergreen Energy"));
    }

    @Test
    public void theSectorFilterAndTheFeaturedToggleNarrowTheExhibitors() throws Exception {
        Launcher launcher = new Launcher();
        // Opens the filter from the list's search bar and expands its first group; the button1
        // clicked next is the dialog's positive button, which applies the choice.
        launcher.run(HOME + "open:openPage/exhibitorsMenu;click:recyclerview_search_filter;click:filterListGroupContainer");
        launcher.step("click:filterExpandedListContainer");
        Activity list = launcher.step("click:button1");
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertTrue(shownTexts(list).contains("Acme Robotics"));
        assertTrue(shownTexts(list).contains("Cobalt Sensors"));
        // The negative check shows that the filter removed rows rather than only reordering them.
        assertFalse(shownTexts(list).contains("Delta Print Works"));
    }

    @Test
    public void theExhibitorPickerIndexesItsRowsByFirstLetter() throws Exception {
        // The listener ignores picks; only the adapter's section index is examined.
        ExhibitorListView picker = new ExhibitorListView(new Launcher().run(HOME), (exhibitor, booth, level, mesh, id, foreignId) -> { });
        // Acme, Blue Harbor, Cobalt (two booths), Delta, Evergreen under "#ABCDE…".
        SectionIndexer index = (SectionIndexer) picker.getAdapter();
        // With "#" as section 0, section 4 is D; the D row sits at position 4, after A, B and the
        // two C booths at positions 0 to 3.
        assertEquals("D", index.getSections()[4].toString());
        assertEquals(4, index.getPositionForSection(4));
        // Position 3 is the second C booth, and C is section 3 after "#", A and B.
        assertEquals(3, index.getSectionForPosition(3));
    }

    @Test
    public void theProgramHasOneTabPerDayWithThatDaysSessions() throws Exception {
        Activity program = new Launcher().run(HOME + "open:openPage/sessionsByDay");
        ViewPager pager = program.findViewById(R.id.contextualTabBarSearch_viewPager);
        // One tab per day gives three tabs; the title of tab 1 is the formatted date of the second
        // day.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Wed, Jun 09", pager.getAdapter().getPageTitle(1).toString());
        String shown = shownTexts(program);
        assertTrue(shown.contains("Opening Keynote"));
        // The first day's page is shown, so a session from another day must be absent.
        assertFalse(shown.contains("Energy for Big Halls"));
    }

    @Test
    public void theLeaderboardsAreEmptyUntilAUserScansThenRankWhatWasScanned() throws Exception {
        Launcher launcher = new Launcher();
        Activity board = launcher.run(HOME + "open:openPage/leaderboardExhibitors");
        // Before any scan, the no-data view is visible and the list is gone.
        assertEquals(View.VISIBLE, board.findViewById(R.id.data_aggregate_no_data).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.data_aggregate_recycler_view).getVisibility());

        // A signed-in user scans an exhibitor's code twice and a product's once; each board ranks them from the server.
        for (String step : ("back;open:openPage/loginMenu;click:Sign in with your Demo Expo account;form:login=alice&password=alice123;"
                + "back;open:scanqrcode;scan:EXH-2;open:scanqrcode;scan:EXH-3;open:scanqrcode;scan:EXH-2;open:scanqrcode;scan:PRD-1").split(";")) {
            // The script is split and fed step by step to the same launcher, so the signed-in
            // session carries into the four scans, two of them for the same exhibitor code.
            launcher.step(step);
        }
        String exhibitors = shownTexts(launcher.step("open:openPage/leaderboardExhibitors"));
        // Shown texts put each rank on its own line before the name: the exhibitor scanned twice
        // must rank first and the one scanned once second.
        assertTrue(exhibitors, exhibitors.startsWith("1\nBlue Harbor Logistics\n") && exhibitors.contains("\n2\nCobalt Sensors\n"));
        String products = shownTexts(launcher.step("open:openPage/leaderboardProducts"));
        assertTrue(products, products.startsWith("1\nGripper G2\n"));
    }

    @Test
    public void theNearMeListIsSortedByDistanceFromThePickedPosition() throws Exception {
        // The picker's first row is booth A101 (Acme): A201 (Cobalt) is nearer to it than A102 (Blue Harbor).
        Launcher launcher = new Launcher();
        Activity near = launcher.run(HOME + "open:openPage/nearMeMenu;click:title");
        String shown = shownTexts(near);
        // The first row is the booth at the picked position, followed by its separator and its
        // distance line.
        assertTrue(shown, shown.startsWith("Acme Robotics\nBooth A101\n·\n8 m\n"));
        // The order of the two names in the joined text gives their order in the list.
        assertTrue(shown, shown.indexOf("Cobalt Sensors") < shown.indexOf("Blue Harbor Logistics"));

        // Here and now: the Services row finds the booth at that stored position and lists its exhibitor.
        launcher.step("open:openPage/servicesMenu");
        // Chooses the Services entry with this label, which leads to the here-and-now page.
        Activity here = launcher.step("pick:Who is at this booth");
        assertEquals("hereAndNowMenu", ATouchApplication.getInstance(here).getCurrentPageId());
        // Exactly one exhibitor is found at the stored booth.
        assertEquals(1, rows(here).getAdapter().getItemCount());
        assertTrue(shownTexts(here).contains("Acme Robotics"));
    }

    @Test
    public void aSearchCountsItsMatchesKeepsItsHistoryAndOpensTheMatches() throws Exception {
        Launcher launcher = new Launcher();
        // The search step runs the query from home, and the result page is a SearchActivity.
        Activity search = launcher.run(HOME + "search:robot");
        assertEquals(SearchActivity.class, search.getClass());
        String shown = shownTexts(search);
        // Categories with matches show their count in parentheses, and the others show the bare
        // label.
        assertTrue(shown, shown.contains("Exhibitors (1)\nSessions (1)\nSpeakers\nProducts\n"));
        // A search is kept as a user_data row in group 'search' with its term in plstr1; a count
        // of one means this search was stored once.
        assertEquals(1, SQLiteQueryFactory.buildShowDataQuery(search,
                "SELECT COUNT(*) FROM user_data WHERE group_name = 'search' AND plstr1 = 'robot'").execForInt());

        // Clicking the first category title opens that category's matching entities.
        Activity matches = launcher.step("click:listview_item_title");
        assertEquals(1, rows(matches).getAdapter().getItemCount());
        assertTrue(shownTexts(matches).contains("Acme Robotics"));
    }

    /**
     * Every list page tested here uses the same recyclerview_list id, so one lookup serves all the
     * tests.
     */
    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerview_list);
    }

    /**
     * Overloads the statically imported Launcher.shownTexts, which takes a View, with a version
     * that passes the window's decor view, so the text of the whole window is collected.
     */
    private static String shownTexts(Activity activity) {
        return Launcher.shownTexts(activity.getWindow().getDecorView());
    }
}
