package com.syrivel.smartaction.android;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.login.authentication.OAuthPageFragmentActivity;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.smartaction.qrcode.SmartActionQRCodeStrategyFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Smart actions as the app sends them, from the home page of the sample edition, through the receiver to their screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartActionDispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void linksAndPageRowsRunTheirActions() throws Exception {
        Launcher launcher = new Launcher();
        Activity home = launcher.run("click:policy_button_continue;back");

        // the home tiles: one runs a smart action, one opens its page
        assertEquals(SettingsActivity.class.getName(), click(home, "Settings").getComponent().getClassName());
        assertEquals("servicesMenu", click(home, "Services").getStringExtra("PAGE_KEY"));

        // a VIEW link with the edition code as scheme, and a universal link of the edition
        app.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("demoexpo://exhibitordetail/2")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertPage(launcher.step("open:donothing"), "exhibitorDetail", "2");
        new SmartActionIntentBroadcaster().sendBroadCast(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demoexpo.example/a/demoexpo/productdetail/3/")));
        assertPage(launcher.step("open:donothing"), "productDetail", "3");
        // a scanned code with the app's scheme
        QrCodeResponseResolver scan = new SmartActionQRCodeStrategyFactory().createQrCodeResponseStrategy(app);
        assertTrue(scan.validatesConditions("demoexpo://dealdetail/1"));
        scan.resolve("demoexpo://dealdetail/1");
        assertPage(launcher.step("open:donothing"), "dealDetail", "1");

        // an unknown name opens the page of that name; its rows run a smart action, a link, an app action
        Activity services = launcher.step("open:servicesMenu");
        assertPage(services, "servicesMenu", "");
        Intent dial = click(services, "Call the show desk");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+31101234567", dial.getDataString());
        Intent web = click(services, "Show website in the browser");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://demoexpo.example", web.getDataString());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(QRCodeActivity.class.getName(), click(services, "Scan a badge").getComponent().getClassName());
    }

    @Test
    public void theActionsOpenTheirScreens() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run("click:policy_button_continue;back");

        assertEquals("mailto:info@demoexpo.example?subject=&body=",
                ((Intent) send("openmail/info@demoexpo.example").getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // a trailing "/" is dropped
        assertEquals("https://demoexpo.example", send("openwebexternal/https://demoexpo.example/").getDataString());
        // an app named without a scheme opens its store page
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", send("openapp/androidurl=com.example.app").getDataString());
        assertEquals(ChatWebViewActivity.class, launcher.step("open:openchat/https://demoexpo.example/chat").getClass());
        // the route goes through RouteToDecorator, which asks for the position first
        assertEquals(GeoLocationRequestActivity.class, launcher.step("open:routeto/1").getClass());
        launcher.step("back");
        launcher.step("open:toast/Welcome");
        assertEquals("Welcome", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.syrivel.android.R.id.toastMessage)).getText());

        // the shortlist and the notes wait for the sign-in, a guest goes on without it
        assertEquals(HomeActivity.class, launcher.step("open:gotohome").getClass());
        // a bare "%" in the subject leaves the app running
        assertEquals(HomeActivity.class, launcher.step("open:openmail/info@demoexpo.example?subject=50% off").getClass());
        assertEquals(OAuthPageFragmentActivity.class, launcher.step("open:addtoshortlist/type=exhibitor&id=1").getClass());
        assertEquals(HomeActivity.class, launcher.step("open:continueasguest").getClass());
        assertEquals(OAuthPageFragmentActivity.class, launcher.step("open:addtonote/type=exhibitor&id=1").getClass());
        assertEquals(HomeActivity.class, launcher.step("open:dologout").getClass());

        // the agenda intents of the navigation receiver, and its activ_touch intents
        assertEquals(AddSessionActivity.class.getName(), send("addagendasession/1").getComponent().getClassName());
        app.sendBroadcast(new Intent(app, AndroidNavigationBroadcastReceiver.class).setAction("com.syrivel.android.intent.activ_touch_login"));
        launcher.step("open:donothing");
        assertEquals("Sign in from the sign-in page.", ShadowToast.getTextOfLatestToast());

        // the detail pages of the sample edition, and its survey
        assertTrue(texts(launcher.step("open:handoutdetail/1").getWindow().getDecorView()).contains("Gripper G2 data sheet"));
        assertTrue(texts(launcher.step("open:showspecialdetail/1").getWindow().getDecorView()).contains("Robotics Arena: live demonstrations in Hall A"));
        assertPage(launcher.step("open:opensurvey/1"), "opensurvey", "1");

        assertEquals(EditionSelectionActivity.class, launcher.step("open:gotoeditionselection").getClass());
    }

    @Test
    public void anActionBeforeTheStartIsReplayedAfterIt() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run("open:exhibitordetail/2;click:policy_button_continue");
        assertEquals("exhibitorDetail", ATouchApplication.getInstance(app).getCurrentPageId());
        app.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("openpage/speakersMenu", app));
        assertPage(launcher.step("open:donothing"), "speakersMenu", "");
    }

    /** Sends the smart action as the app does and returns the activity it asked for, before the launcher follows it. */
    private Intent send(String urn) {
        app.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(urn, app));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).peekNextStartedActivity();
    }

    /** Clicks the page row with that title and returns the activity it asked for. */
    private Intent click(Activity page, String title) {
        View row = find(page.getWindow().getDecorView(), title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertPage(Activity page, String pageId, String id) {
        assertTrue(page instanceof PageFragmentActivity);
        assertEquals(pageId, page.getIntent().getStringExtra("PAGE_KEY"));
        assertEquals(id, String.valueOf(page.getIntent().getStringExtra("targetParameterValue")).replace("null", ""));
    }
}
