/*
 * Starts the app with a French device locale through the Launcher locale step. It checks that the
 * locale service reports fr_FR and that both the home page and the settings page show French
 * labels.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import static com.syrivel.android.start.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syrivel.android.start.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The show's language follows the device's among the edition's languages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LanguageTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aFrenchDeviceGetsTheShowInFrench() throws Exception {
        Launcher launcher = new Launcher();
        // The locale step comes first, so the app starts in French before the privacy screen
        // appears.
        Activity home = launcher.run("locale:fr-rFR;click:policy_button_continue;back");
        assertEquals("fr_FR", LocaleService.getUserCurrentLocaleAsString(home));
        String homeTexts = texts(home.getWindow().getDecorView());
        assertTrue(homeTexts.contains("Exposants"));
        // The newline after each label checks whole lines of the joined text, so a longer label
        // that merely starts with these words does not match.
        assertTrue(homeTexts, homeTexts.contains("Invité\n") && homeTexts.contains("Se connecter\n"));
        assertTrue(texts(launcher.step("open:showsettings").getWindow().getDecorView()).contains("Mettre à jour mes données"));
    }
}
