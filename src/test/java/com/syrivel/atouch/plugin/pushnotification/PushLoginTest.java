/*
 * Signs the user in through LoginDSL with a listener that records success. The sign-in is
 * completed by posting the login form to the local test server and opening the redirect it
 * returns. The test then checks that the device's push token is stored as user data and that a
 * forced logout removes it. tokenStored queries user_data by the token's class and group and by
 * the installation id.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrivel.android.start.Launcher;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The push token of the device (its alias) is the signed-in user's data, from sign-in to logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushLoginTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void storesThePushTokenAsUserDataAfterSignInAndRemovesItBeforeLogout() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run(START);
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] signedIn = {false};
        LoginDSL.login(app, new LoginListener() {
            @Override public void onSuccess() {
                signedIn[0] = true;
            }

            @Override public void onError() {
            }
        });
        // The sign-in page posts the user's form; the server redirects to the app's end of the flow.
        HttpURLConnection form = (HttpURLConnection) new URL("http://127.0.0.1:8765/oauth/login").openConnection();
        // Redirects are not followed, so the Location header can be handed to the app as an open
        // step.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // Writing a body makes HttpURLConnection send a POST, and reading the header field
        // afterwards is what completes the exchange.
        form.getOutputStream().write("login=alice&password=alice123&providerId=1&editionCode=demoexpo".getBytes(StandardCharsets.UTF_8));
        launcher.step("open:" + form.getHeaderField("Location"));
        assertTrue(signedIn[0]);
        assertTrue(tokenStored(app));

        // The forced logout must delete the token row, which the same query then no longer finds.
        LogoutUtils.forceLogout(app);
        assertFalse(tokenStored(app));
    }

    private static boolean tokenStored(Context app) {
        // Only exactly one matching row counts as stored; no row, or more than one, gives false.
        return UserDataQuery.newQuery(app).forClass(DatabaseToken.DATABASE_CLASS_TYPE).andGroupName(DatabaseToken.DATABASE_GROUP_TYPE)
                .filter(DataField.ColumnType.PARAM_STRING_1, Installation.id(app)).execute().list(cursor -> cursor.getString(0)).size() == 1;
    }
}
