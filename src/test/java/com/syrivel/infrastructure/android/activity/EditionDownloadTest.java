package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.login.authentication.OAuthPageFragmentActivity;
import com.syrivel.android.start.Launcher;
import com.syrivel.infrastructure.android.activity.agenda.ViewAppointmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * An edition of the server stand-in downloaded, opened and deleted from its detail page; a reminder of the other
 * edition switches back to it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditionDownloadTest {

    private static final String START = "click:policy_button_continue;back";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void downloadsOpensAndDeletesAnEditionOfTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher();
        // Alice signs in and sets a reminder in demoexpo's agenda first.
        launcher.run(START + ";open:openPage/loginMenu;click:Sign in with your Demo Expo account;form:login=alice&password=alice123;back"
                + ";click:My Agenda;click:menuAddOther;type:descriptionTextEditor=Team lunch;click:agendaAlertIntervalPickerText"
                + ";click:15 minutes before;click:action_note_save;open:gotoeditionselection;click:edition_big_logo#2");

        // Download: the package is fetched and unpacked, and the edition opens on its home page.
        Activity top = launcher.step("click:btn_download");
        for (int i = 0; i < 5 && !(top instanceof OAuthPageFragmentActivity); i++) {
            top = launcher.step("wait");
        }
        assertEquals(HomeActivity.class, launcher.step("back").getClass());
        assertEquals("demoexpo2026", ContainerCore.INSTANCE.getEditionCode());
        assertTrue(ContainerPreferencesKt.isEditionDownloaded(context, "demoexpo2026", "main"));

        // The reminder comes while demoexpo2026 is open: its view action carries demoexpo's code, so the navigation
        // receiver switches back to demoexpo, whose home page shows, then the appointment.
        launcher.step("alarm");
        assertEquals(ViewAppointmentActivity.class, launcher.step("click:button1").getClass());
        assertEquals("demoexpo", ContainerCore.INSTANCE.getEditionCode());
        assertTrue(Launcher.texts(launcher.step("back").getWindow().getDecorView()).contains("Demo Expo 2027"));

        // Delete from its detail page.
        launcher.step("open:gotoeditionselection");
        Activity detail = launcher.step("click:edition_big_logo#2");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del_edition).getVisibility());
        launcher.step("click:btn_del_edition");
        launcher.step("click:button1");
        assertFalse(ContainerPreferencesKt.isEditionDownloaded(context, "demoexpo2026", "main"));
        assertEquals(null, ContainerCore.INSTANCE.getEditionFromCode(context, "demoexpo2026"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_download).getVisibility());
    }

}
