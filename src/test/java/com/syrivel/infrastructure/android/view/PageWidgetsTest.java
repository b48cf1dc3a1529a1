package com.syrivel.infrastructure.android.view;

import static com.syrivel.android.start.Launcher.findAll;
import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.fragment.PageContentFragment;
import com.syrivel.infrastructure.android.view.fragment.PagePageFragmentAdapter;

import com.syrivel.android.start.Launcher;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.view.list.CustomListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sample edition's tab page of page widgets (drawer-less: openPage/widgetsMenu), opened from home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageWidgetsTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void tabPageShowsItsWidgetsTilesSendTheirActionDrawerShowsCounters() throws Exception {
        Launcher launcher = new Launcher();
        // Home's map tile: until the user is located it asks to turn location on and opens the floor plans;
        // a position on a floor shows the map there, with its button, and the tile opens the map on the user.
        View home = launcher.run("click:policy_button_continue;back").getWindow().getDecorView();
        View mapTile = findAll(home, LiveTileSetContainerView.class).get(0).getChildAt(0);
        assertEquals(1, findAll(mapTile, MapLayout.class).size());
        List<ImageView> overlays = new ArrayList<>();
        for (ImageView image : findAll(mapTile, ImageView.class)) {
            if (image.getId() == View.NO_ID) {
                overlays.add(image);
            }
        }
        assertTrue(overlays.get(0).isShown());
        assertEquals(View.GONE, overlays.get(1).getVisibility());
        assertEquals("demoexpo://openPage/mapMenu", tapTile(home));
        BaseEventBus.post(new OnLocationChanged(new DefaultGeolocationPosition(MapPosition.newPosition(500f, 400f, "hall_a"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlays.get(0).getVisibility());
        assertTrue(overlays.get(1).isShown());
        assertEquals("demoexpo://openmaptouserlocation", tapTile(home));

        // The show's content update from the server (one exhibitor more) lands before the page opens.
        for (int i = 0; i < 20 && !"The show content is up to date.".equals(ShadowToast.getTextOfLatestToast()); i++) {
            launcher.step("wait");
        }
        Activity page = launcher.step("open:openPage/widgetsMenu");
        ViewPager pager = findAll(page.getWindow().getDecorView(), ViewPager.class).get(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Bridge", pager.getAdapter().getPageTitle(3).toString());

        // Lists tab: the score card's points from its query, a row titled with its count query.
        View lists = page.getWindow().getDecorView();
        assertTrue(texts(findAll(lists, MyScoreView.class).get(0)).contains("Points\n"));
        CustomListView rows = findAll(lists, CustomListView.class).get(0);
        assertEquals(4, rows.getAdapter().getCount());
        int exhibitors = SQLiteQueryFactory.buildShowDataQuery(page, "SELECT COUNT(*) FROM exhibitor").execForInt();
        assertTrue(exhibitors > 0);
        assertEquals("Exhibitors (" + exhibitors + ")\n", texts((View) rows.getAdapter().getItem(1)));

        // The last row shares the shortlist's text, made by a template from contents.xml.
        ((View) rows.getAdapter().getItem(3)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My shortlist at Demo Expo 2027:", share.getStringExtra(Intent.EXTRA_TEXT).trim());

        // Tiles tab, chosen by its tab id: two tiles, a tap broadcasts the tile's smart action; an
        // icon that carries a badge.
        page = launcher.step("open:openPage/widgetsMenu?tabId=tiles");
        pager = findAll(page.getWindow().getDecorView(), ViewPager.class).get(0);
        assertEquals(1, pager.getCurrentItem());
        LiveTileSetContainerView tiles = findAll(page.getWindow().getDecorView(), LiveTileSetContainerView.class).get(0);
        assertEquals(2, tiles.getAdapter().getCount());
        assertTrue(texts(tiles).contains("Sessions\nToday\n"));
        assertEquals(1, findAll(page.getWindow().getDecorView(), GridBadgeCellView.class).size());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("demoexpo://openPage/sessionsMenu", sent.getDataString());

        // Web tab: the web view item loads its page when added, the in-page web view (auth) gets
        // its jwt parameter.
        page = launcher.step("open:openPage/widgetsMenu?tabId=web");
        View web = page.getWindow().getDecorView();
        assertEquals("http://127.0.0.1:8765/web/welcome.html?lang=en",
                shadowOf(findAll(web, WebViewItem.class).get(0)).getLastLoadedUrl());
        InternalWebView internal = findAll(web, InternalWebView.class).get(0);
        assertTrue(shadowOf(internal).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/web/welcome.html?jwt="));
        // A page that can't be reached tells the user so.
        shadowOf(internal).getWebViewClient().onReceivedError(internal, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://127.0.0.1:8765/web/welcome.html");
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), ShadowToast.getTextOfLatestToast());

        // A fifth tab is refused with a warning.
        PagePageFragmentAdapter tabs = new PagePageFragmentAdapter(page, ((FragmentActivity) page).getSupportFragmentManager());
        List<PageContentFragment> five = new ArrayList<>();
        for (String id : new String[] {"a", "b", "c", "d", "e"}) {
            five.add(PageContentFragment.newInstance(id, "widgetsLists", "", id));
        }
        tabs.attachAll(five);
        assertEquals(4, tabs.getCount());
        assertEquals(2, tabs.fragmentIndexByID("c"));

        // Opened again without a tab id, the page shows the tab seen last.
        launcher.step("open:openPage/mainMenu");
        page = launcher.step("open:openPage/widgetsMenu");
        assertEquals(2, findAll(page.getWindow().getDecorView(), ViewPager.class).get(0).getCurrentItem());

        // The drawer's rows show their counter only above zero.
        ListView drawer = launcher.step("click:action_bar_title").findViewById(R.id.left_drawer);
        String badge = "http://127.0.0.1:8765/badge-count/messages";
        int news = 8;
        assertEquals("News", ((TextView) drawer.getAdapter().getView(news, null, drawer).findViewById(R.id.side_bar_item_title)).getText());
        assertEquals(View.GONE, drawer.getAdapter().getView(news, null, drawer).findViewById(R.id.side_bar_item_counter).getVisibility());

        CounterList.update(Collections.singletonMap(badge, 3));
        TextView counter = drawer.getAdapter().getView(news, null, drawer).findViewById(R.id.side_bar_item_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("3", counter.getText().toString());
        assertEquals(3, CounterList.getTotalNumberOfCounterNotification());
    }

    /** Taps the first live tile of the screen and returns the smart action it sent. */
    private static String tapTile(View screen) {
        LiveTileSetContainerView tiles = findAll(screen, LiveTileSetContainerView.class).get(0);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getDataString();
    }
}
