/*
 * Unit tests for SmartActionURLParser. They feed it action strings and check the pieces it
 * returns: the action name before the slash, the main page after it, and the parameters after the
 * question mark. The cases cover key lower-casing, numbered keyless values, the promotion of the
 * first keyless value to id, and the fallback page id.
 */
package com.syrivel.atouch.domain.smartaction;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** How tiles and menu items name the page to open: "name/main?params", keyless values become ids. */
public class SmartActionURLParserTest {

    @Test
    public void splitsNameMainPageAndParameters() {
        SmartActionURLParser.SmartActionURL url = SmartActionURLParser.createSmartActionURL("openPage/exhibitorDetail?3&tabid=info");
        assertEquals("openPage", url.getSmartActionName());
        assertEquals("exhibitorDetail", url.getParams().getMain());

        // Keys are lower-cased, so TabId is read back as tabid, and the keyless 3 becomes id.
        Map<String, String> params = SmartActionURLParser.splitUrl("openPage/exhibitorDetail?3&TabId=info");
        assertEquals("3", params.get("id"));
        assertEquals("info", params.get("tabid"));

        // Without a slash, the main page is the empty string.
        assertEquals("", SmartActionURLParser.createSmartActionURL("scanqrcode").getParams().getMain());
    }

    @Test
    public void parametersOfAnActionKeepTheirOrderAndTheFirstKeylessOneIsTheId() {
        // keys are lower-cased and split at the first "=", pieces without one are numbered
        Map<String, String> params = SmartActionURLParser.parseParameters("Type=exhibitor&7&q=a=b&8");
        assertEquals("exhibitor", params.get("type"));
        assertEquals("a=b", params.get("q"));
        assertEquals("7", params.get("__id1"));
        assertEquals("8", params.get("__id2"));

        // the first keyless value becomes "id", before an explicit one
        params = SmartActionURLParser.parseParametersPutStandardID("id=1&type=deal&2");
        // The keyless 2 replaces the explicit id=1.
        assertEquals("2", params.get("id"));
        assertEquals("deal", params.get("type"));

        SmartActionURLParser.SmartActionURL url = SmartActionURLParser.createSmartActionURL("startoauthflow?providerid=demoexpo");
        assertEquals("startoauthflow", url.getSmartActionName());
        assertEquals("demoexpo", url.getParams().getOptional().get("providerid"));

        assertEquals("exhibitorDetail", SmartActionURLParser.resolveTargetPageId("exhibitorDetail?id=3"));
        // Without a query string, the target falls back to mainMenu.
        assertEquals("mainMenu", SmartActionURLParser.resolveTargetPageId("exhibitorDetail"));
    }
}
