package com.syrivel.android.gui;

import static com.syrivel.android.start.Launcher.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.start.Launcher;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.dataprovider.ActivContactProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.FeedReaderView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** In-app web pages, chat, the news feed, the popups and the badge count. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPagesTest {

    /**
     * The welcome page on the local server; the tests compare the addresses web views load against
     * it, as is or with "?ref=share" or "?jwt=" and the token appended.
     */
    private static final String WELCOME = "http://127.0.0.1:8765/web/welcome.html";

    @After
    public void stopKoin() {
        // the next run starts as a new user again: first launch, nobody signed in
        EditionPreferences.INSTANCE.setFirstLaunch(true);
        LoginDataProvider.INSTANCE.reset();
        // Koin refuses a second start while one is running, so it is stopped here for the next
        // test's application to start it again.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void webPagesChatFeedPopupsAndBadgeShowTheirContent() throws Exception {
        Launcher launcher = new Launcher();
        // A web page with its share menu: the page of the server stand-in loads, Share hands on its address.
        Activity web = launcher.run("click:policy_button_continue;back;open:openweb/share=true&url=" + WELCOME);
        assertEquals(InternalWebViewActivity.class, web.getClass());
        // findAll returns the web views under the window's decor view; the first is the page.
        // Robolectric's web view fetches nothing itself, so its shadow only records the last
        // address it was asked to load.
        assertEquals(WELCOME, shadowOf(findAll(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        // The page is fetched directly, showing that the server really serves it, since the web
        // view above only records the address.
        assertTrue(HttpUtil.get(WELCOME).contains("<title>Welcome to Demo Expo</title>"));
        // Clicking the menu item by its id starts a chooser intent, which getNextStartedActivity
        // takes off the application's queue; the page address travels in the wrapped intent's
        // EXTRA_TEXT.
        shadowOf(web).clickMenuItem(123123);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WELCOME, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // A page whose address holds "share" with no share parameters opens at that address.
        Activity shared = launcher.step("open:openweb/" + WELCOME + "?ref=share");
        assertEquals(WELCOME + "?ref=share", shadowOf(findAll(shared.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

        // Chat: its own web view activity, through the navigation receiver.
        Activity chat = launcher.step("open:openchat/http://127.0.0.1:8765/web/chat.html");
        assertEquals(ChatWebViewActivity.class, chat.getClass());
        assertEquals("http://127.0.0.1:8765/web/chat.html", shadowOf(findAll(chat.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

        // The version popup.
        launcher.step("open:popupversion");
        // Every dialog shown so far is collected. A dialog without a message view counts as an
        // empty string, so the loop cannot fail on it, and the whole list goes into the assertion
        // message for a failing run.
        List<String> messages = new ArrayList<>();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            messages.add(message == null ? "" : message.getText().toString());
        }
        // Only the latest dialog has to be the version popup; earlier entries may hold anything.
        assertTrue(messages.toString(), messages.get(messages.size() - 1).startsWith("Version "));
        launcher.step("back");

        // The news feed page: the items read from the feed service, the show's articles among them.
        Activity feed = launcher.step("open:openPage/newsFeed");
        // wait:1 gives the feed time to load before its list is read.
        launcher.step("wait:1");
        ListView items = feed.findViewById(R.id.FeedViewContainer);
        // One feed reader view on the page, and two rows in its list. The first row's view is
        // built straight from the adapter, with no recycled view, to read its message.
        assertEquals(1, findAll(feed.getWindow().getDecorView(), FeedReaderView.class).size());
        assertEquals(2, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("Workshop seats: The sensor workshop needs a registration.",
                ((TextView) first.findViewById(R.id.messageTextView)).getText().toString());

        // The post-login popup: its title, message and a button that opens its smart action.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericPopupMessageDialogActivity.class)
                .putExtra(GenericPopupMessageDialogActivity.INTENT_TITLE, "Welcome")
                .putExtra(GenericPopupMessageDialogActivity.INTENT_MESSAGE_TEXT, "Fill in your profile")
                .putExtra(GenericPopupMessageDialogActivity.INTENT_SMART_ACTION_NAME, "demoexpo://openPage/profileMenu");
        // The popup activity is built outside the launcher; setup() takes it through create, start
        // and resume, so its alert dialog is shown and becomes the latest dialog.
        GenericPopupMessageDialogActivity popup = Robolectric.buildActivity(GenericPopupMessageDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fill in your profile", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // In paused looper mode the click's follow-up work waits on the main looper; idling it
        // lets the popup start the smart action's activity and finish.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the smart action address unchanged as its data.
        assertEquals("demoexpo://openPage/profileMenu", shadowOf(popup).getNextStartedActivity().getDataString());
        assertTrue(popup.isFinishing());

        // The badge icon's count: the messages the server stand-in sent to the device.
        String device = "badge-test-device";
        // Registering the device token for the edition makes the device a target of pushes sent to
        // that edition: its count is 0 before the push and 1 after a single push to the edition.
        post("push/registrations", "application/json", "{\"deviceToken\":\"" + device + "\",\"edition\":\"demoexpo\"}");
        ActivContactProvider badge = new ActivContactProvider("http://127.0.0.1:8765/badge-count/messages");
        assertEquals(0, badge.getNotificationCount(device));
        post("push/send", "application/x-www-form-urlencoded", "alert=Doors+open&edition=demoexpo");
        assertEquals(1, badge.getNotificationCount(device));
    }

    @Test
    public void theAuthenticatedWebPageGetsTheSignedInUsersToken() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run("click:policy_button_continue;back;open:openPage/loginMenu;click:Sign in with your Demo Expo account;"
                + "form:login=alice&password=alice123;back;open:openPage/servicesMenu");
        // My registration on the services menu opens the authenticated web view, which loads the
        // welcome address with the signed-in user's token as the jwt parameter.
        Activity web = launcher.step("pick:My registration");
        assertEquals(InternalWebViewActivityAuth.class, web.getClass());
        String token = LoginService.getToken();
        // The token must exist and be non-empty; with an empty token the address check below could
        // still match an address ending in "?jwt=".
        assertTrue(token, token != null && !token.isEmpty());
        assertEquals(WELCOME + "?jwt=" + token, shadowOf(findAll(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
    }

    @Test
    public void aChatOpenedAgainBySignedInUserLoadsItsPageOnce() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run("click:policy_checkbox_app_container;click:policy_button_continue;back;open:openPage/loginMenu;"
                + "click:Sign in with your Demo Expo account;form:login=alice&password=alice123;back");
        Activity chat = launcher.step("open:openchat/http://127.0.0.1:8765/web/chat.html");
        // Openings counted before the chat gets the intent again, so only the difference is
        // checked.
        int opened = chatOpenings();
        // the chat already in the task gets the new intent (REORDER_TO_FRONT)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(chat,
                NavigationIntentFactory.buildOpenChatIntent(chat, "http://127.0.0.1:8765/web/chat.html"));
        // The wait lets the work queued by onNewIntent run before counting; exactly one more
        // opening event means the repeated intent loaded the page once.
        launcher.step("wait");
        assertEquals(opened + 1, chatOpenings());
    }

    /**
     * Counts every statistics event read from the app's statistics database whose first action
     * parameter is "ActivContact". The constant comes first in equals, so an event with no
     * parameter counts as 0.
     */
    private static int chatOpenings() {
        int openings = 0;
        for (StatisticEvent event : new DatabaseStatisticEventProvider(RuntimeEnvironment.getApplication(),
                StatisticsDataProviderFactory.getStatDatabase(RuntimeEnvironment.getApplication())).getEvents(-1)) {
            openings += "ActivContact".equals(event.getActionParameter1()) ? 1 : 0;
        }
        return openings;
    }

    @Test
    public void aFileInputWithoutAcceptOpensTheImagePicker() throws Exception {
        // what the web view passes for <input type="file">: one empty accept type
        assertEquals("image/*", pickerForFileInput("").getType());
    }

    @Test
    public void aFileInputAcceptingSeveralTypesOpensAPickerForEach() throws Exception {
        Intent content = pickerForFileInput("image/*", "application/pdf");
        assertEquals("*/*", content.getType());
        assertEquals("[image/*, application/pdf]", Arrays.toString(content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
    }

    /** The content picker intent that a web page's file input opens, through the app's chooser. */
    private static Intent pickerForFileInput(String... acceptTypes) throws Exception {
        // Each call runs its own launcher to a plain web page with no share parameter.
        Activity web = new Launcher().run("click:policy_button_continue;back;open:openweb/" + WELCOME);
        WebView view = findAll(web.getWindow().getDecorView(), WebView.class).get(0);
        // The shadow exposes the chrome client the app installed; calling its file chooser with
        // these parameters is what a file input does. The callback ignores picked files, and
        // createIntent gives null, so the intent checked is not the parameters' own.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The app starts a chooser; the content picker returned is its wrapped EXTRA_INTENT.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void post(String path, String type, String body) throws Exception {
        // POSTs the body with the given content type to a path of the local server; any answer but
        // 200 fails the calling test at once.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + path).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", type);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }
}
