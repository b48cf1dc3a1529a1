/*
 * Checks how SmartActionResolver turns URN strings into SmartAction commands, under Robolectric
 * with a paused main looper. Each test resolves URNs through a fresh resolver and then does one of
 * two things. It either checks the class of the command it gets back, or it executes the command
 * against the test application and reads what came out. The shadow of the application records the
 * broadcasts and started activities, so the last one sent or the next one started is what a check
 * reads. The Koin context is global to the process, so it is stopped after every test.
 */
package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** How a URN becomes its command: the name picks the factory call, the rest becomes its parameters. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartActionResolverTest {

    /**
     * Every command is executed against this application, so shadowOf(app) holds the broadcasts
     * and started activities that the checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        // GlobalContext lives for the whole process; stopping it here lets the next test's
        // application start Koin again from scratch.
        GlobalContext.INSTANCE.stopKoin();
    }

    private SmartActionResolver.SmartActionComplex resolve(String urn) {
        // Builds a new resolver over a new factory on each call, so no resolver object is shared
        // between URNs.
        return new SmartActionResolver(PluginAbstractFactory.newSmartActionFactory()).resolve(urn);
    }

    @Test
    public void everyNameOfTheMapBuildsItsCommand() {
        // Each row gives the expected simple class name first, then the space-separated URN names
        // that must resolve to it.
        String[][] table = {
                {"OpenPageWithParameter", "exhibitordetail productdetail sessiondetail dealdetail speakerdetail handoutdetail showspecialdetail userDataDetail opensurvey"},
                {"ShortListEntity", "shortlistexhibitor shortlistsession shortlistspeaker shortlistproduct shortlistdeal shortlistuserdata"},
                {"UnShortListEntity", "unshortlistexhibitor unshortlistsession unshortlistspeaker unshortlistproduct unshortlistdeal unshortlistuserdata"},
                {"VoteForEntity", "addexhibitorvote addproductvote adddealvote"},
                {"EditionSelection", "gotoeditionselection editionselection"},
                {"OpenMail", "openmail help"},
                {"OpenArticle", "articledetail"}, {"OpenNote", "notedetail"}, {"OpenChat", "openchat"}, {"OpenPage", "openpage"},
                {"GoToHome", "gotohome"}, {"OpenApp", "openapp"}, {"OpenURL", "openweb"}, {"OpenWebPage", "openwebexternal"},
                {"OpenURLWithAuthentication", "openurlwithauthentication"}, {"Dial", "openphone"}, {"OpenHelp", "openhelp"},
                {"AddExhibitorToAgenda", "addagendaexhibitor"}, {"AddSessionToAgenda", "addagendasession"},
                {"ExhibitorVisited", "exhibitorvisited"}, {"ExhibitorUnVisited", "exhibitorunvisited"}, {"AddToVisited", "addtovisited"},
                {"AddToShortList", "addtoshortlist"}, {"AddToNote", "addtonote"}, {"RequestExhibitorAppointment", "requestappointment"},
                {"RequestExhibitorCallback", "requestcallback"}, {"RouteTo", "routeto"}, {"RouteToSharedLocation", "routetosharedlocation"},
                {"ShareLocation", "sharelocation"}, {"ViewBooth", "viewbooth"}, {"OpenMap", "openmaptouserlocation"},
                {"OpenPermissionPage", "openpermissionpage"}, {"OpenShowSettings", "showsettings"}, {"PopupVersion", "popupversion"},
                {"Toast", "toast"}, {"Share", "share"}, {"ExportShortlist", "export"}, {"ExportAgenda", "exportagenda"},
                {"AddContact", "addcontact"}, {"ScanQrCode", "scanqrcode"}, {"DoLogOut", "dologout"},
                {"StartOAuthFlowSmartAction", "startoauthflow"}, {"EndOAuthFlowSmartAction", "endoauthflow"},
                {"AutoLoginOAuthFlowSmartAction", "doautologinregister"}, {"ContinueAsGuest", "continueasguest"},
                {"OpenPageWithStringParameter", "mapportrait tel servicesMenu"},
        };
        for (String[] row : table) {
            // Names of even length are sent upper-cased. For example, "openmail" has 8 letters and
            // is sent as "OPENMAIL", while "exhibitordetail" has 15 and stays lower-case.
            for (String name : row[1].split(" ")) {
                // names match in any case
                String urn = "demoexpo://" + (name.length() % 2 == 0 ? name.toUpperCase() : name) + "/1";
                // The URN itself is the failure message, so a failing name is reported directly.
                assertEquals(urn, row[0], resolve(urn).smartAction.getClass().getSimpleName());
            }
        }
        // A name outside the table, with no parameter, resolves to the shared NULL action,
        // compared by equals.
        assertEquals(SmartAction.Companion.getNULL(), resolve("demoexpo://donothing").smartAction);
    }

    @Test
    public void theParametersReachTheCommandAsThePageAndItsId() {
        // "openpage/<page>/<id>": each further "/" becomes "?id="
        SmartActionResolver.SmartActionComplex complex = resolve("demoexpo://openpage/exhibitorDetail/7");
        // The scheme is the part of the URN before "://".
        assertEquals("demoexpo", complex.scheme);
        Intent goTo = broadcastOf(complex.smartAction);
        assertEquals("exhibitorDetail", goTo.getStringExtra("PAGE_KEY"));
        assertEquals("7", goTo.getStringExtra("targetParameterValue"));

        // the landing form of a link, "?id=" separating the name from its parameter
        goTo = broadcastOf(resolve("http://www.demoexpo.example/landing/sa/sessiondetail?id=3").smartAction);
        // The page key comes out as "sessionDetail" although the URN spells "sessiondetail", so
        // mapped names take the resolver's spelling.
        assertEquals("sessionDetail", goTo.getStringExtra("PAGE_KEY"));
        assertEquals("3", goTo.getStringExtra("targetParameterValue"));

        // an unknown name opens the page of that name, as it is spelled
        goTo = broadcastOf(resolve("demoexpo://servicesMenu/x").smartAction);
        // Unlike the mapped name above, an unmapped name keeps its own spelling as the page key.
        assertEquals("servicesMenu", goTo.getStringExtra("PAGE_KEY"));
        assertEquals("x", goTo.getStringExtra("targetParameterValue"));
    }

    @Test
    public void theNamesWithAStatisticRecordItAsTheyAreSpelled() {
        // the statistic goes out through the context the resolver holds (the first application of this process)
        Context context = SmartActionResolverKt.INSTANCE.getContext();
        PolicyManager.setPermissionStats(context, true);
        ATouchApplication.setStatisticCurrentPageId("servicesMenu");
        // The statistic is queued as a job, so the number of pending jobs shows whether one was
        // recorded.
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        resolve("demoexpo://gotohome");
        // Resolving this URN queues no job even though "Share" resolves like "share". Only the
        // exact spelling carries a statistic.
        resolve("demoexpo://Share/servicesMenu");
        assertEquals(0, jobs.getAllPendingJobs().size());
        resolve("demoexpo://share/servicesMenu");
        // Exactly one job: neither the "gotohome" URN nor the "Share" URN added one.
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void anExternalPdfOpensThroughTheDocumentViewer() {
        // A URL ending in lower-case ".pdf" is wrapped in the document viewer URL shown below.
        resolve("demoexpo://openwebexternal/https://demoexpo.example/guide.pdf").smartAction.execute(app);
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://demoexpo.example/guide.pdf",
                shadowOf(app).getNextStartedActivity().getDataString());
        // ".Pdf" does not match the suffix check, so the URL opens directly in an ACTION_VIEW
        // intent.
        resolve("demoexpo://openwebexternal/https://demoexpo.example/guide.Pdf").smartAction.execute(app);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://demoexpo.example/guide.Pdf", view.getDataString());
    }

    @Test
    public void aMailCarriesItsSubjectAndBodyOnce() {
        resolve("demoexpo://openmail/info@demoexpo.example?subject=Doors%20open&body=See%20you").smartAction.execute(app);
        // The percent-encoded subject and body appear once in the mailto URI, unchanged.
        assertEquals("mailto:info@demoexpo.example?subject=Doors%20open&body=See%20you", mailOf(shadowOf(app).getNextStartedActivity()));

        // the help mail keeps the device details after the body it is given
        resolve("demoexpo://help/info@demoexpo.example?body=It%20stops").smartAction.execute(app);
        // MailTo.parse decodes the body, so the check compares plain text.
        String body = MailTo.parse(mailOf(shadowOf(app).getNextStartedActivity())).getBody();
        // The body must begin with the given text and be longer than it. On failure the whole body
        // is printed as the message.
        assertTrue(body, body.startsWith("It stops") && body.length() > "It stops".length());
    }

    private static String mailOf(Intent chooser) {
        // The started activity is a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    private Intent broadcastOf(SmartAction action) {
        action.execute(app);
        // The shadow keeps every broadcast sent since the test began, in order.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the one this execute sent. If execute sends none, the
        // index is -1 and get throws.
        return sent.get(sent.size() - 1);
    }
}
