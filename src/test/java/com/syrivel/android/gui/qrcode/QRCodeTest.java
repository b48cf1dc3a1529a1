/*
 * Checks what the app does with scanned codes: the launcher's scan step feeds a code to the
 * scanner opened by START, and each test looks at the page, dialog, toast or started intent that
 * follows. Codes that need a login wait for sign-in; the signedIn helper signs in first through
 * the server's form and keeps its launcher in lastLauncher for the later steps. The last test
 * skips the scanner screen and calls the response handler directly through handle, with a list of
 * allowed resolvers in the intent, to check the state each code leads to.
 */
package com.syrivel.android.gui.qrcode;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.android.login.authentication.OAuthPageFragmentActivity;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.QrScanHistory;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Codes shown to the scanner's camera (the launcher's scan step), decoded and handled by the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QRCodeTest {

    /**
     * Passes the privacy screen, goes back and opens the scanner; each test appends its scan step
     * after the trailing semicolon.
     */
    private static final String START = "click:policy_button_continue;back;open:scanqrcode;";

    @After
    public void stopKoin() {
        // Edition preferences outlive the test's application: a new user again for the next test.
        EditionPreferences.INSTANCE.setFirstLaunch(true);
        LoginDataProvider.INSTANCE.reset();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void anAppLinkRunsItsSmartAction() throws Exception {
        // A scanned app link runs like a tapped link: its openPage action lands on the page
        // activity showing exhibitorsMenu.
        Activity page = new Launcher().run(START + "scan:demoexpo://openPage/exhibitorsMenu");
        assertEquals(PageFragmentActivity.class, page.getClass());
        assertEquals("exhibitorsMenu", ATouchApplication.getInstance(page).getCurrentPageId());
    }

    @Test
    public void aLeaderboardCodeWaitsForLoginThenIsStoredAndListed() throws Exception {
        Launcher launcher = new Launcher();
        // A leaderboard code scanned while nobody is signed in brings up the sign-in page instead
        // of being handled.
        assertEquals(OAuthPageFragmentActivity.class, launcher.run(START + "scan:LB-1001").getClass());

        // The user signs in and comes back to the scanner, which handles the held code.
        launcher.step("click:Sign in with your Demo Expo account");
        Activity page = launcher.step("form:login=alice&password=alice123");
        // After sign-in, the held code is stored as a scan history entry under target 1 of type
        // qr_code.
        assertTrue(UserDataProvider.containUserData(page, 1, TargetType.fromString("qr_code"), new QrScanHistory()));
        // Its action opens the scan history, which lists it.
        assertEquals("scanHistory", ATouchApplication.getInstance(page).getCurrentPageId());
        assertTrue(texts(page.getWindow().getDecorView()).contains("LB-1001"));
    }

    @Test
    public void aContactCodeShowsTheBadgeOwnersCardAndAddsItToTheDeviceContacts() throws Exception {
        signedIn().step("open:scanqrcode");
        Activity scanner = lastLauncher.step("scan:csicsi|1002|Acme|rep");
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The contact code's popup names its badge owner; the positive button turns the card into
        // an insert intent for the device contacts, and the scanner finishes.
        assertEquals("Add Bob Jansen to your contacts?", shadowOf(popup).getMessage().toString());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work stays queued on the paused main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // peekNextStartedActivity reads the intent without taking it off the queue.
        Intent insert = shadowOf(scanner).peekNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("bob@acme-robotics.example", insert.getStringExtra("email"));
    }

    @Test
    public void aCampaignCodeIsUploadedAndItsMessageShown() throws Exception {
        signedIn().step("open:scanqrcode");
        lastLauncher.step("scan:https://demoexpo.example/landing/qr/EXH-1/42");
        // The campaign code is uploaded, and the exhibitor's name with its scan count comes back
        // as the dialog message.
        assertEquals("Acme Robotics: 1 scan(s)", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void anExhibitorCodeIsSentStoredInTheUsersDataAndListed() throws Exception {
        signedIn().step("open:scanqrcode");
        Activity page = lastLauncher.step("scan:EXH-2");
        // An exhibitor code ends on the scan history page, which lists the exhibitor by name; the
        // detail page opened with the same code shows it too.
        assertEquals("scanHistory", ATouchApplication.getInstance(page).getCurrentPageId());
        assertTrue(texts(page.getWindow().getDecorView()).contains("Blue Harbor Logistics"));
        // the detail of that scan, by its code
        Activity detail = lastLauncher.step("open:userDataDetail/EXH-2");
        assertEquals("userDataDetail", ATouchApplication.getInstance(detail).getCurrentPageId());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Blue Harbor Logistics"));
    }

    /**
     * Set by each signedIn call; JUnit makes a new test instance per test method, so it never
     * holds another test's launcher.
     */
    private Launcher lastLauncher;

    /** A new user past the privacy screen, signed in on the sign-in page as the stand-in server's visitor 1001. */
    private Launcher signedIn() throws Exception {
        lastLauncher = new Launcher();
        lastLauncher.run("click:policy_button_continue;back;open:openPage/loginMenu;click:Sign in with your Demo Expo account;"
                + "form:login=alice&password=alice123;back");
        return lastLauncher;
    }

    @Test
    public void theFirstResolverThePageAllowsThatAcceptsTheCodeHandlesIt() throws Exception {
        new Launcher().run("click:policy_button_continue;back");
        String campaign = "https://demoexpo.example/landing/qr/spring/42";

        // Campaign codes need a login; as a plain link they open at once.
        assertEquals(QRCodeState.State.WAITING_LOGGING, handle(campaign, "campaign", "openuri").state);
        assertEquals(QRCodeState.State.READY, handle(campaign, "openuri").state);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Without a list every resolver may answer; a leaderboard code is not a campaign.
        assertEquals(QRCodeState.State.WAITING_LOGGING, handle("LB-1001", (String[]) null).state);
        assertEquals(QRCodeState.State.READY, handle("LB-1001", "campaign").state);

        // An unknown code that no app opens as a link shows the message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(QRCodeState.State.READY, handle("no such code", "openuri").state);
        assertEquals("This code is not valid for this show.", ShadowToast.getTextOfLatestToast());
    }

    private static QRCodeState handle(String code, String... validResponses) {
        Application app = RuntimeEnvironment.getApplication();
        // The allowed resolvers travel as a string array extra of the scanner's intent; a caller's
        // (String[]) null is stored as a null array.
        Intent scan = new Intent(app, QRCodeActivity.class).putExtra(QRCodeResponseHandler.VALID_RESPONSES, validResponses);
        // The activity is built but never created or shown; it only carries the intent.
        Activity scanner = Robolectric.buildActivity(Activity.class, scan).get();
        QRCodeResponseHandler handler = new QRCodeResponseHandler();
        // The resolvers are gathered from the scanner before the code is handled; the returned
        // state is what the tests check.
        handler.getQrCodeStrategies(scanner);
        return handler.handleQrCode(scanner, code);
    }
}
