/*
 * Runs sign-in and the user's data through the launcher against the server's login form: a refused
 * password, the signed-in card and rank, shortlist, visited, vote and note actions from links and
 * from the exhibitor page, and what logout and the next login's sync do to the data on the device.
 * SIGN_IN stops on the form, so each test supplies the credentials in a form step. The note helper
 * reads a note back from the local data. The @After method puts back first launch, clears the
 * login data and stops Koin, so the next test starts as a new user.
 */
package com.syrivel.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.android.login.authentication.OAuthInternalWebViewActivity;
import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.QrScanHistory;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.domain.entity.userdata.Visited;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through the server stand-in's form, and the user's data kept, synced with the server and cleared on logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserDataTest {

    /**
     * With no back step the script ends on the sign-in form, where a form step enters the
     * credentials.
     */
    private static final String SIGN_IN = "click:policy_button_continue;click:Sign in with your Demo Expo account;";
    private static final TargetType EXHIBITOR = TargetType.EXHIBITOR;

    @After
    public void stopKoin() {
        // Edition and login preferences outlive the test's application, so both are reset, and
        // Koin is stopped so the next test's application can start it again.
        EditionPreferences.INSTANCE.setFirstLaunch(true);
        LoginDataProvider.INSTANCE.reset();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aWrongPasswordIsRefusedThenTheRightOneLogsInAndTheCardsShowTheUserAndHerRank() throws Exception {
        Launcher launcher = new Launcher();
        // A wrong password leaves the web sign-in activity on screen with nobody logged in.
        assertEquals(OAuthInternalWebViewActivity.class, launcher.run(SIGN_IN + "form:login=alice&password=wrong").getClass());
        assertFalse(LoginDataProvider.INSTANCE.isLogged());

        Activity home = launcher.step("form:login=alice&password=alice123");
        // The right password logs in as user 1001, whose name the home card shows.
        assertEquals("1001", LoginService.getLoggedUserId());
        assertEquals("Alice Martin", ((TextView) home.findViewById(R.id.user)).getText().toString());

        // Her code scans, once synced, rank her on the server, and her score card shows that rank.
        UserDataProvider.insert(home, new QrScanHistory(new Date(), "exhibitor", 1));
        UserDataService.buildPartialSync(home, "test");
        launcher.step("open:openPage/widgetsMenu");
        launcher.step("back");
        Activity widgets = launcher.step("open:openPage/widgetsMenu");
        assertEquals("1", ((TextView) widgets.findViewById(R.id.myscore_rank_value)).getText().toString());
    }

    @Test
    public void theUsersDataGoesToTheServerLeavesWithLogoutAndComesBackWithTheNextLogin() throws Exception {
        Launcher launcher = new Launcher();
        // The launcher returns the last activity, used here as the context for data lookups. Each
        // link adds an entry for its exhibitor, and the vote shows a toast that mentions it.
        Context app = launcher.run(SIGN_IN + "form:login=bob&password=bob123;open:shortlistexhibitor/1;open:exhibitorvisited/2;open:addexhibitorvote/3");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("vote"));
        assertTrue(UserDataProvider.containUserData(app, 1, EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));
        assertTrue(UserDataProvider.containUserData(app, 2, EXHIBITOR, Visited.DATABASE_CLASS_TYPE, Visited.DATABASE_GROUP_TYPE));

        // The exhibitor page's toolbar adds to the shortlist and marks visited; a second tap on the star removes it again.
        launcher.step("open:openPage/exhibitorDetail?id=3");
        // The star and visited buttons add exhibitor 3's entries; a second star tap removes only
        // the shortlist entry.
        launcher.step("click:add_to_favorite_button");
        launcher.step("click:set_as_visited_button");
        assertTrue(UserDataProvider.containUserData(app, 3, EXHIBITOR, Visited.DATABASE_CLASS_TYPE, Visited.DATABASE_GROUP_TYPE));
        assertTrue(UserDataProvider.containUserData(app, 3, EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));
        launcher.step("click:add_to_favorite_button");
        assertFalse(UserDataProvider.containUserData(app, 3, EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));

        // A note is written, edited, and a second one deleted.
        assertEquals(NoteActivity.class, launcher.step("open:addtonote/type=exhibitor&id=1").getClass());
        launcher.step("type:note=Ask for the demo");
        launcher.step("click:action_note_save");
        // Opening the note again and saving replaces its text; the later content is what note
        // reads back.
        launcher.step("open:addtonote/type=exhibitor&id=1");
        launcher.step("type:note=Ask for the demo and the price");
        launcher.step("click:action_note_save");
        assertEquals("Ask for the demo and the price", note(app, 1).getContent());
        launcher.step("open:addtonote/type=exhibitor&id=2");
        launcher.step("type:note=Gone soon");
        launcher.step("click:action_note_save");
        launcher.step("open:addtonote/type=exhibitor&id=2");
        // Deleting asks for a confirmation; button1 is the dialog's positive button.
        launcher.step("click:action_note_delete");
        launcher.step("click:button1");
        assertFalse(UserDataProvider.containUserData(app, 2, EXHIBITOR, UserNote.DATABASE_CLASS_TYPE, UserNote.DATABASE_GROUP_TYPE));

        // Logout syncs, then clears the user's data from the device.
        launcher.step("open:dologout");
        assertFalse(LoginDataProvider.INSTANCE.isLogged());
        assertFalse(UserDataProvider.containUserData(app, 1, EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));

        // The next login's full sync brings the data back from the server.
        launcher.step("open:startoauthflow/providerid=demoexpo");
        launcher.step("form:login=bob&password=bob123");
        // The full sync restores what was sent before logout, the edited note text included, and
        // not the deleted note of exhibitor 2.
        assertTrue(UserDataProvider.containUserData(app, 1, EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));
        assertTrue(UserDataProvider.containUserData(app, 2, EXHIBITOR, Visited.DATABASE_CLASS_TYPE, Visited.DATABASE_GROUP_TYPE));
        assertEquals("Ask for the demo and the price", note(app, 1).getContent());
        assertFalse(UserDataProvider.containUserData(app, 2, EXHIBITOR, UserNote.DATABASE_CLASS_TYPE, UserNote.DATABASE_GROUP_TYPE));
    }

    /**
     * Fills a blank UserNote from the local data of the exhibitor target; callers read its
     * content.
     */
    private static UserNote note(Context context, int exhibitorId) {
        UserNote note = new UserNote();
        UserDataProvider.getEntityByTarget(context, exhibitorId, EXHIBITOR, note);
        return note;
    }
}
