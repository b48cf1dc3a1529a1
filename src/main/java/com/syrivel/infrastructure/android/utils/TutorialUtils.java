package com.syrivel.infrastructure.android.utils;

import android.app.Activity;

import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A page refers to its tutorial through its "tutorial" attribute, which holds the tutorial id.
 */
public class TutorialUtils {

    public static boolean containTutorialRef(XMLNode page) {
        return !page.getAttribute(Attributes.TUTORIAL).isEmpty();
    }

    /**
     * Opens the tutorial the page refers to, through the openHelp smart action.
     */
    public static void openTutorial(Activity activity, XMLNode page) {
        String tutorialId = page.getAttribute(Attributes.TUTORIAL);
        PluginAbstractFactory.newSmartActionFactory()
                .newOpenHelp(tutorialId)
                .execute(activity);
    }
}
