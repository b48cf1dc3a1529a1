/*
 * Opens template pages of the sample edition through Launcher and checks what their WebView
 * receives. It calls the JavaScript bridges directly, the way the page script does, and runs the
 * main looper after each call. It then reads the script the app loaded last, or the smart-action
 * broadcasts the app sent. The answer helper ties each bridge reply to its call through a callback
 * id. The lastBroadcast helper returns the data of the most recent smart action.
 */
package com.syrivel.infrastructure.android.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.start.Launcher;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Template pages of the sample edition. A WebView runs no script here, so the test calls the
 * bridges the way the page's script does and reads the scripts the app sends back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TemplatePageTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context so that the next test can start a new app.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void exhibitorTemplateShowsItsDataAndSendsLinksAsSmartActions() throws Exception {
        // The id=1 in the smart action picks which exhibitor's data the template shows.
        Activity page = new Launcher().run("click:policy_button_continue;back;open:openPage/exhibitorTemplateDetail?id=1");
        TemplateWebView view = page.findViewById(R.id.templateView);
        ShadowWebView web = shadowOf(view);
        // The template's HTML reaches the WebView through loadDataWithBaseURL, so the last such
        // call holds the page.
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2 id=\"name\">Acme Robotics</h2>"));
        assertTrue(html, html.contains("<a href=\"openpage:productDetail?id=1\">"));

        // Returning true means the app handles the openpage link itself, and it does so by
        // broadcasting it as a smart action under the show's scheme.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "openpage:productDetail?id=1"));
        assertEquals("demoexpo://openpage/productDetail?id=1", lastBroadcast());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mapportrait:?booth=A12");
        // The booth link gains entityId=1, the same id that the page was opened with.
        assertEquals("demoexpo://viewbooth/?booth=A12&entityId=1", lastBroadcast());
    }

    @Test
    public void bridgePageGetsAnswersFromEveryHandler() throws Exception {
        Launcher launcher = new Launcher();
        Activity page = launcher.run("click:policy_button_continue;back;open:openPage/widgetsMenu?tabId=bridge");
        TemplateWebView view = page.findViewById(R.id.templateView);
        ShadowWebView web = shadowOf(view);
        // The page HTML calls getConfiguration, which confirms that the bridge page was loaded and
        // not some other template.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("callHandler('getConfiguration'"));

        // The bridge object registered as _WebViewJavascriptBridge receives the handler calls that
        // bridge.js would make.
        WebViewJavascriptBridge wvjb = (WebViewJavascriptBridge) web.getJavascriptInterface("_WebViewJavascriptBridge");
        JSONObject configuration = answer(web, wvjb, "getConfiguration", null).getJSONObject("responseData");
        assertEquals("bridgeDemo", configuration.getString("templateName"));
        assertEquals("demoexpo", configuration.getString("showCode"));
        // Only the arrival of a reply with the matching callback id is checked; its value isn't
        // checked.
        answer(web, wvjb, "getUserId", null);
        // A smartAction with a path replies true and broadcasts that path under the show's scheme.
        assertEquals(true, answer(web, wvjb, "smartAction", "openPage/exhibitorsMenu").getBoolean("responseData"));
        assertEquals("demoexpo://openPage/exhibitorsMenu", lastBroadcast());
        // Without data, smartAction replies with an object whose code is 100 instead of a boolean.
        assertEquals(100, answer(web, wvjb, "smartAction", null).getJSONObject("responseData").getInt("code"));

        // The request names exhibitorTemplate and parameter 2, and the reply is that exhibitor's
        // data as XML.
        String data = answer(web, wvjb, "templatedata", "{\"templateId\":\"exhibitorTemplate\",\"parameter\":\"2\"}").getString("responseData");
        assertTrue(data, data.contains("<ex_name>Blue Harbor Logistics</ex_name>"));
        assertEquals(true, answer(web, wvjb, "statistic", "{\"type\":\"PAGE_VIEW\",\"data\":[\"bridgeDemo\"]}").getBoolean("responseData"));
        // An empty query object sent to findUserData gives a reply with code 400.
        assertEquals(400, answer(web, wvjb, "findUserData", "{}").getJSONObject("responseData").getInt("code"));
        assertEquals(true, answer(web, wvjb, "refreshNotificationCount", null).getBoolean("responseData"));
        // The values here aren't compared; the call fails only if no matching reply arrives or
        // responseData can't be read as that type.
        answer(web, wvjb, "hasNetworkConnection", null).getBoolean("responseData");
        answer(web, wvjb, "getUserPositionStatus", null).getString("responseData");

        // A resume event posted on the bus makes the app send a didAppear message to the page, and
        // the looper runs so that it gets loaded.
        BaseEventBus.post(new OnLocalResumeEvent(null));
        shadowOf(Looper.getMainLooper()).idle();
        // The quotes appear escaped because the message is JSON placed inside a JavaScript string
        // in the loaded URL.
        assertTrue(web.getLastLoadedUrl().contains("\\\"handlerName\\\":\\\"didAppear\\\""));
        BaseEventBus.post(new OnLocalPauseEvent(null));
        shadowOf(Looper.getMainLooper()).idle();
        // A pause event, in the same way, makes the app send a willDisappear message to the page.
        assertTrue(web.getLastLoadedUrl().contains("\\\"handlerName\\\":\\\"willDisappear\\\""));

        // window.bridge: a toast, and an image that shows the loading picture first.
        JavascriptInterface bridge = (JavascriptInterface) web.getJavascriptInterface("bridge");
        // window.bridge takes one JSON object whose function field picks the action; toast shows
        // its message.
        bridge.execute("{\"function\":\"toast\",\"message\":\"Saved\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // loadImage sets the image's source through a script that finds the element by the given
        // imageId.
        bridge.execute("{\"function\":\"loadImage\",\"imageId\":\"splash\",\"imageSrc\":\"/file_resources/splash_demoexpo.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("document.getElementById('splash').setAttribute('src',"));

        // Forms: a registration checked against its own pattern, an alternate e-mail that needs a signed-in user.
        bridge.execute("{\"function\":\"submit_form\",\"type\":\"register\",\"action\":\"register\",\"form\":["
                + "{\"name\":\"username\",\"value\":\"ab1\"},{\"name\":\"username_regexp\",\"value\":\"%5Ba-z%5D%2B\"},"
                + "{\"name\":\"username_regexp_error\",\"value\":\"Letters only\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Letters only", ShadowToast.getTextOfLatestToast());
        bridge.execute("{\"function\":\"submit_form\",\"type\":\"alt_email\",\"action\":\"altemail\",\"form\":[{\"name\":\"altemail\",\"value\":\"a%40b.example\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("html_form_requires_authentication"), ShadowToast.getTextOfLatestToast());

        // The page's survey form, sent as its submitForm does: the server stand-in takes the answers, its answer shows.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("submitForm(this, 'survey', 'survey')"));
        // The form is the page's survey, with a code and a rating of 5, posted with type and
        // action both set to survey.
        bridge.execute("{\"function\":\"submit_form\",\"type\":\"survey\",\"action\":\"survey\",\"form\":["
                + "{\"name\":\"code\",\"value\":\"visitor_survey\"},{\"name\":\"rating\",\"value\":\"5\"}]}");
        // Sending the survey takes a round trip, so a wait step lets it finish before the success
        // toast is read.
        launcher.step("wait");
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("html_form_survey_message_successful"), ShadowToast.getTextOfLatestToast());
    }

    /** Calls a handler as the page's bridge.js does and returns the app's answer for that call. */
    private static JSONObject answer(ShadowWebView web, WebViewJavascriptBridge wvjb, String handler, String data) throws Exception {
        // Passes the data, a callback id of js_cb_ plus the handler name, and the handler name, as
        // a page call would. The looper then runs so that the reply script gets loaded.
        wvjb._handleMessageFromJs(data, null, null, "js_cb_" + handler, handler);
        shadowOf(Looper.getMainLooper()).idle();
        // The app replies by loading a javascript: URL, so the last loaded URL is the reply to
        // this call.
        String script = web.getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";
        assertTrue(script, script.startsWith(prefix));
        // Drops the prefix and the three characters that close the call after the JSON. It then
        // undoes the escaping of single quotes, double quotes and backslashes that put the JSON
        // inside a single-quoted JavaScript string.
        String json = script.substring(prefix.length(), script.length() - 3).replace("\\'", "'").replace("\\\"", "\"").replace("\\\\", "\\");
        JSONObject message = new JSONObject(json);
        // A matching responseId proves that the reply belongs to this handler call and not to an
        // earlier message.
        assertEquals("js_cb_" + handler, message.getString("responseId"));
        return message;
    }

    private static String lastBroadcast() {
        // Runs the looper first so that broadcasts still pending are counted.
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        // Only intents with the smart-action action count. The loop keeps overwriting last, so the
        // newest one wins, and null is returned if none were sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.syrivel.intent.action.SMART_ACTION".equals(sent.getAction())) {
                last = sent.getDataString();
            }
        }
        return last;
    }
}
