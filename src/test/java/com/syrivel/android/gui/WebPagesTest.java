package com.syrivel.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.view.FeedReaderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** In-app web pages, chat, the news feed and the version popup, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPagesTest {

    private static final String WELCOME = "http://127.0.0.1:8765/web/welcome.html";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void webPagesChatFeedAndVersionPopupShowTheirContent() throws Exception {
        Launcher launcher = new Launcher();
        // A web page with its share menu: the page of the server stand-in loads, Share hands on its address.
        Activity web = launcher.run("click:policy_button_continue;back;open:openweb/share=true&url=" + WELCOME);
        assertEquals(InternalWebViewActivity.class, web.getClass());
        assertEquals(WELCOME, shadowOf(find(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        assertTrue(HttpUtil.get(WELCOME).contains("<title>Welcome to Demo Expo</title>"));
        shadowOf(web).clickMenuItem(123123);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WELCOME, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Chat: its own web view activity, through the navigation receiver.
        Activity chat = launcher.step("open:openchat/http://127.0.0.1:8765/web/chat.html");
        assertEquals(ChatWebViewActivity.class, chat.getClass());
        assertEquals("http://127.0.0.1:8765/web/chat.html", shadowOf(find(chat.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

        // The version popup.
        launcher.step("open:popupversion");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Version "));
        launcher.step("back");

        // The news feed page: the items read from the feed service, the show's articles among them.
        Activity feed = launcher.step("open:openPage/newsFeed");
        launcher.step("wait:1");
        ListView items = feed.findViewById(R.id.FeedViewContainer);
        assertEquals(1, find(feed.getWindow().getDecorView(), FeedReaderView.class).size());
        assertEquals(2, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("Workshop seats: The sensor workshop needs a registration.",
                ((TextView) first.findViewById(R.id.messageTextView)).getText().toString());
    }

    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
