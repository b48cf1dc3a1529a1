/*
 * Drives the app with Launcher step scripts under Robolectric with a paused main looper, then
 * inspects activities, the application's broadcast intents and its started activities. The tests
 * cover the full-page ad shown before a page, the ad's close, tap and missing-image paths, which
 * navigations the ad decorator wraps, and which ad images the update's download list asks for. The
 * decorate, assertUndecorated and lastSmartAction helpers are shared by the tests.
 */
package com.syrivel.android.fullpagead;

import static com.syrivel.android.start.Launcher.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.android.start.Launcher;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.util.HashUtil;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.download.DownloadFile;
import com.syrivel.infrastructure.android.service.download.DownloadFileBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The show's own promotions: the full-page ad before a page of its slot, and the rotating home banners. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PromotionTest {

    @After
    public void stopKoin() {
        // Edition preferences outlive the test's application: a new user again for the next test.
        EditionPreferences.INSTANCE.setFirstLaunch(true);
        // Stopping the global Koin context lets the next test's application start its own.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theAdShowsBeforeItsPageAndTheHomeBannersRotate() throws Exception {
        Launcher launcher = new Launcher();
        // Accepts the policy, goes back, then opens the products page through a smart-action path;
        // the ad is expected to appear on the way.
        Activity products = launcher.run("click:policy_button_continue;back;open:openPage/productsMenu");
        assertEquals("productsMenu", ATouchApplication.getInstance(products).getCurrentPageId());
        // The test expects a capture named after the ad activity in target/screens, which shows
        // the ad was displayed during the run.
        List<String> screens = Arrays.asList(new File("target/screens").list());
        assertTrue(screens.toString(), screens.stream().anyMatch(name -> name.endsWith("-FullPageAdActivity.png")));

        // Back from the products page, the first banner flipper in the window's view tree is the
        // home banner.
        ShowBannerFlipperView banners = findAll(launcher.step("back").getWindow().getDecorView(), ShowBannerFlipperView.class).get(0);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // Two banners in the adapter, and flipping means the rotation is running.
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(banners.isFlipping());
        // Which banner is current depends on the rotation, so the pattern below accepts either
        // banner's target.
        findAll(banners.getCurrentView(), ImageView.class).get(0).performClick();
        Intent tapped = lastSmartAction(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        assertTrue(tapped.getDataString(), tapped.getDataString().matches("demoexpo://(openPage/exhibitorsMenu|exhibitordetail/3)"));
    }

    @Test
    public void theAdClosesRunsItsActionOrEndsInThePageWithoutItsImage() throws Exception {
        // Only the policy step is run; the ad activities below are built directly from intents.
        new Launcher().run("click:policy_button_continue");
        Application app = RuntimeEnvironment.getApplication();

        // Promo 101 with a close delay must show its close button, and a click on it finishes the
        // activity.
        Intent delayed = new Intent(app, FullPageAdActivity.class).putExtra("purchasedPromoID", 101).putExtra("closeDelay", 3000);
        FullPageAdActivity closable = Robolectric.buildActivity(FullPageAdActivity.class, delayed).setup().get();
        assertEquals(View.VISIBLE, closable.findViewById(R.id.close_button).getVisibility());
        closable.findViewById(R.id.close_button).performClick();
        assertTrue(closable.isFinishing());

        Intent tappable = new Intent(app, FullPageAdActivity.class).putExtra("purchasedPromoID", 101).putExtra("smartAction", "openPage/exhibitorsMenu");
        // The smartAction extra makes the ad's image tappable.
        FullPageAdActivity ad = Robolectric.buildActivity(FullPageAdActivity.class, tappable).setup().pause().resume().get();
        // Back from the background, the ad shows its image again.
        assertNotNull(((BitmapDrawable) ((ImageView) ad.findViewById(R.id.advertisementPage)).getDrawable()).getBitmap());
        ad.findViewById(R.id.advertisementPage).performClick();
        Intent action = lastSmartAction(shadowOf(app).getBroadcastIntents());
        assertEquals("demoexpo://openPage/exhibitorsMenu", action.getDataString());
        // The fromAd flag is what keeps the target page from getting the ad again, as the
        // decorator test checks.
        assertTrue(action.getBooleanExtra("fromAd", false));

        // No image for this promo: the page it stood before opens, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Clears earlier starts so only the activity opened by the imageless ad is counted.
        shadowOf(app).clearNextStartedActivities();
        Intent page = NavigationIntentFactory.buildGoToPageIntent(app, "exhibitorsMenu");
        // Promo 999 has no image; the decorated intent carries the page navigation to run instead.
        Intent missing = new Intent(app, FullPageAdActivity.class).putExtra("purchasedPromoID", 999).putExtra("closeDelay", 3000)
                .putExtra("DECORATE_INTENT_KEY", new ConsumerDecoratedIntent(page));
        // The activity finishes during setup itself.
        assertTrue(Robolectric.buildActivity(FullPageAdActivity.class, missing).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PageFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second null start proves the page opened exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyANavigationToAPageWithAnAdSlotGetsTheAd() throws Exception {
        new Launcher().run("click:policy_button_continue");
        Application app = RuntimeEnvironment.getApplication();

        // A plain navigation to a page with an ad slot is wrapped so the ad activity runs first.
        assertTrue(decorate(NavigationIntentFactory.buildGoToPageIntent(app, "productsMenu")) instanceof
                com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl.ActivityDecoratedIntent);
        // Not when it comes from an ad, nor for a page without a slot, nor for the exhibitor page (it shows its own).
        assertUndecorated(NavigationIntentFactory.buildGoToPageIntent(app, "productsMenu").putExtra("fromAd", true));
        assertUndecorated(NavigationIntentFactory.buildGoToPageIntent(app, "exhibitorsMenu"));
        assertUndecorated(NavigationIntentFactory.buildGoToPageIntent(app, "exhibitordetail", "1"));
        // A smart-action intent is left as it is, even though its target page has a slot.
        assertUndecorated(NavigationIntentFactory.newSmartActionIntent("openPage/productsMenu", app));
    }

    @Test
    public void theUpdateDownloadsTheAdImagesTheScreenPicksThatAreMissing() throws Exception {
        new Launcher().run("click:policy_button_continue");
        Application app = RuntimeEnvironment.getApplication();
        // Right after setup every needed file is present, so nothing is to be downloaded.
        assertTrue(DownloadFileBuilder.buildDownloadList(app).isEmpty());

        // Held in landscape the screen (470 wide) takes the 720 ad and the 640 banners, in portrait the 360 and the 320.
        String large = HashUtil.hashMD5("fpa_acme_720.png");
        // Files are stored under the MD5 of their name; delete() returning true proves the file
        // was there.
        assertTrue(new File(SherpaFileUtils.getReleasedFilePath(app, "file_resources/" + large)).delete());
        List<DownloadFile> downloads = DownloadFileBuilder.buildDownloadList(app);
        // Only the deleted image is requested, not the other resolution's files.
        assertEquals(1, downloads.size());
        assertEquals(large, downloads.get(0).fileName);
    }

    /**
     * Wraps the navigation and returns whatever the decorator makes of it.
     */
    private static DecoratedIntent decorate(Intent navigation) {
        return new FullPageAdIntentDecorator().decorate(new ConsumerDecoratedIntent(navigation), RuntimeEnvironment.getApplication());
    }

    /**
     * assertSame passes only when the decorator hands back the very object it got, meaning no ad
     * was added.
     */
    private static void assertUndecorated(Intent navigation) {
        DecoratedIntent intent = new ConsumerDecoratedIntent(navigation);
        assertSame(intent, new FullPageAdIntentDecorator().decorate(intent, RuntimeEnvironment.getApplication()));
    }

    /**
     * Keeps the last broadcast carrying the smart-action action, so later taps win; null when
     * there is none.
     */
    private static Intent lastSmartAction(List<Intent> intents) {
        Intent last = null;
        for (Intent intent : intents) {
            last = "com.syrivel.intent.action.SMART_ACTION".equals(intent.getAction()) ? intent : last;
        }
        return last;
    }
}
